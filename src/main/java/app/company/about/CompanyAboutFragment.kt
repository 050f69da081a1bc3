/*
 * Shows a company's "about" section: contact details, description, share prices, attachments,
 * links, social media buttons and an optional video. After the view is created, the fragment asks
 * the view model to fetch the section, wires three horizontal lists to injected adapters, and
 * subscribes to two view-model streams until the view is destroyed. Each emitted section is spread
 * across the views, and any empty part hides its own widgets. Taps on contacts, attachments,
 * links, social buttons and the video open other apps or screens through the current context.
 */
package app.company.about

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.util.dialNumber
import app.main.util.hide
import app.main.util.openMap
import app.main.util.openUrl
import app.main.util.sendEmail
import app.main.util.setTextOrHide
import app.main.util.show
import app.network.api.UiState
import com.appunite.appunitevideoplayer.PlayerActivity
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.SocialMediaType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import com.lanvilor.android.network.model.companies.SocialMedia
import com.lanvilor.android.network.model.companies.Symbol
import com.lanvilor.android.network.model.companies.SymbolsListParcelable
import com.lanvilor.android.network.model.companies.VideoData
import app.watchlist.callback.FragmentLoader
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_company_details_about.*
import ui.base.fragment.BaseViewModelFragment

/**
 * Also receives attachment and link taps from the two injected adapters, which call back into the
 * click methods below.
 */
class CompanyAboutFragment :
    BaseViewModelFragment<CompanyAboutViewModel>(),
    AttachmentsAdapter.OnAttachmentClickListener,
    LinkListAdapter.OnLinkClickListener {

    override val viewModelClass = CompanyAboutViewModel::class.java

    override val layoutId = R.layout.fragment_company_details_about

    /**
     * Read once on first access; it picks between the tablet layout (divider, every symbol) and
     * the phone layout (see-more button, page for the full list).
     */
    private val isTablet by lazy { resources.getBoolean(R.bool.is_tablet) }

    @Inject
    lateinit var attachmentsRecyclerViewAdapter: AttachmentsAdapter

    @Inject
    lateinit var linksRecyclerViewAdapter: LinkListAdapter

    @Inject
    lateinit var sharePricesRecyclerViewAdapter: SharePricesAdapter

    /**
     * Fetching comes first, but adapters are attached before the subscription, so the first
     * emitted section always finds its lists ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.fetchAboutSection()
        setupRecyclerViews()
        subscribeToViewModel()
    }

    private fun setupRecyclerViews() {
        val attachmentsLayoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        attachmentsRecyclerView.layoutManager = attachmentsLayoutManager
        attachmentsRecyclerView.adapter = attachmentsRecyclerViewAdapter

        val linksLayoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        linksRecyclerView.layoutManager = linksLayoutManager
        linksRecyclerView.adapter = linksRecyclerViewAdapter

        val sharePricesLayoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        sharePricesRecyclerView.layoutManager = sharePricesLayoutManager
        sharePricesRecyclerView.adapter = sharePricesRecyclerViewAdapter

        // Each contact listener reads the view's text when tapped, so it acts on whatever
        // showAboutSection last put there; it does nothing while the fragment has no context.
        addressIconTextView.setOnClickListener {
            context?.let { context ->
                context.openMap(addressIconTextView.text)
            }
        }

        phoneIconTextView.setOnClickListener {
            context?.let { context ->
                context.dialNumber(phoneIconTextView.text)
            }
        }

        websiteIconTextView.setOnClickListener {
            context?.let { context ->
                context.openUrl(websiteIconTextView.text)
            }
        }

        emailIconTextView.setOnClickListener {
            context?.let { context ->
                context.sendEmail(emailIconTextView.text)
            }
        }

        // On tablets, a divider separates share price items and no see-more handler is set. The
        // gray drawable replaces the default divider only when both the context and the drawable
        // are present.
        if (isTablet) {
            val divider = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
            context?.let {
                ContextCompat.getDrawable(it, R.drawable.gray_recycler_divider)?.let { drawable ->
                    divider.setDrawable(drawable)
                }
            }
            sharePricesRecyclerView.addItemDecoration(divider)
        } else {
            seeMoreButton.setOnClickListener { openSharePricesPage() }
        }
    }

    /**
     * Binding until DESTROY_VIEW ends both subscriptions before the view references they touch go
     * away.
     */
    private fun subscribeToViewModel() {
        viewModel
            .aboutState
            .bindUntilEvent(this, DESTROY_VIEW)
            .subscribe { state ->
                handleEvent(state)
            }

        viewModel.aboutSection
            .bindUntilEvent(this, DESTROY_VIEW)
            .subscribe { aboutSection ->
                showAboutSection(aboutSection)
            }
    }

    private fun showAboutSection(aboutSection: CompanyAboutSectionResponse) {
        addressIconTextView.setTitleOrHideIfEmpty(aboutSection.address)
        phoneIconTextView.setTitleOrHideIfEmpty(aboutSection.phone)
        emailIconTextView.setTitleOrHideIfEmpty(aboutSection.email)
        websiteIconTextView.setTitleOrHideIfEmpty(aboutSection.website)
        headerTextView.setTextOrHide(aboutSection.title)
        contentTextView.setTextOrHide(aboutSection.description)
        showSharePrices(aboutSection.symbols)
        showAttachments(aboutSection.attachments)
        showLinks(aboutSection.links)
        showSocialMedia(aboutSection.socialMedia)
        // With no video data, the video container and its divider are left as the layout defines
        // them.
        aboutSection.videoData?.let {
            showVideo(it)
        }
    }

    private fun showSharePrices(symbols: List<Symbol>) {
        // Keeps only symbols that have at least one of close, low or high. A symbol with no
        // stockOhlc is dropped.
        val validPriceList = symbols.filter {
            it.stockOhlc?.close != null ||
                it.stockOhlc?.low != null ||
                it.stockOhlc?.high != null
        }.toMutableList()

        if (validPriceList.size > 1) {
            // The sort is stable, so defaults move first and the server order is kept otherwise.
            // For example, [A, B(default), C] becomes [B, A, C].
            validPriceList.sortWith(SymbolDefaultComparator())
        }

        // With no valid prices, the adapter and see-more button are left untouched.
        if (validPriceList.isEmpty()) return

        if (isTablet) {
            sharePricesRecyclerViewAdapter.setSymbols(validPriceList)
        } else {
            // The button only appears when more than one valid symbol exists, because a single
            // symbol has nothing more to show.
            sharePricesRecyclerViewAdapter.setUniqueSymbols(validPriceList)
            if (validPriceList.size > 1) {
                seeMoreButton.show()
            }
        }
    }

    private fun showSocialMedia(socialMedia: List<SocialMedia>) {
        // The type match ignores case against the enum names, and entries with a null or empty url
        // are skipped. If the same type appears twice, the later entry's listener replaces the
        // earlier one.
        for (media in socialMedia) {
            if (!media.url.isNullOrEmpty()) {
                if (media.type.toLowerCase() == SocialMediaType.Facebook.name.toLowerCase()) {
                    facebookImageButton.show()
                    facebookImageButton.setOnClickListener {
                        context?.openUrl(media.url)
                    }
                }
                if (media.type.toLowerCase() == SocialMediaType.Twitter.name.toLowerCase()) {
                    twitterImageButton.show()
                    twitterImageButton.setOnClickListener {
                        context?.openUrl(media.url)
                    }
                }
                if (media.type.toLowerCase() == SocialMediaType.LinkedIn.name.toLowerCase()) {
                    linkedInImageButton.show()
                    linkedInImageButton.setOnClickListener {
                        context?.openUrl(media.url)
                    }
                }
            }
        }

        // The shared background and divider are hidden only when no button ended up VISIBLE.
        if (facebookImageButton.visibility != View.VISIBLE &&
            twitterImageButton.visibility != View.VISIBLE &&
            linkedInImageButton.visibility != View.VISIBLE
        ) {
            socialIconsBackgroundView.hide()
            contentDividerSocial.hide()
        }
    }

    private fun showAttachments(attachment: List<Attachment>) {
        // With an empty list, the list, its label and its divider are all hidden.
        if (attachment.isEmpty()) {
            attachmentsRecyclerView.hide()
            staticAttachmentsTextView.hide()
            contentDividerAttachments.hide()
            return
        }
        // The count fills the label's format argument, for example 3 for three attachments.
        staticAttachmentsTextView.text = getString(R.string.attachments, attachment.size)
        attachmentsRecyclerViewAdapter.setAttachments(attachment)
    }

    override fun onAttachmentClick(item: Attachment) {
        context?.let { context ->
            context.openUrl(item.url)
        }
    }

    private fun showLinks(links: List<Link>) {
        if (links.isEmpty()) {
            linksRecyclerView.hide()
            staticLinksTextView.hide()
            contentDividerLinks.hide()
            return
        }
        staticLinksTextView.text = getString(R.string.links, links.size)
        linksRecyclerViewAdapter.setLinks(links)
    }

    /**
     * Does nothing while the fragment has no context.
     */
    override fun onLinkClick(item: Link) {
        context?.let {
            it.openUrl(item.url)
        }
    }

    private fun showVideo(video: VideoData) {
        contentVideo.visibility = View.VISIBLE
        contentDividerVideo.visibility = View.VISIBLE
        // The thumbnail is loaded only when an image url exists, center-cropped into the
        // container's thumbnailView.
        video.videoImageUrl?.let {
            // This return leaves showVideo entirely, so the click listener below is not set when
            // an image url exists but the context is gone.
            if (context == null) return
            GlideApp.with(context!!)
                .load(it)
                .transform(CenterCrop())
                .into(contentVideo.findViewById<ImageView>(R.id.thumbnailView))
        }
        contentVideo.setOnClickListener {
            openVideo(video.videoUrl, video.isVideoLink)
        }
    }

    /**
     * A null url does nothing. Web links open in WebViewPlayerActivity, and anything else opens
     * PlayerActivity's intent, with the other two arguments fixed as given.
     */
    fun openVideo(videoUrl: String?, isWebVideoLink: Boolean) {
        videoUrl?.let {
            if (isWebVideoLink)
                WebViewPlayerActivity.start(videoUrl, context!!)
            else
                startActivity(PlayerActivity.getVideoPlayerIntent(context!!, it, "", 0))
        }
    }

    private fun openSharePricesPage() {
        val args = Bundle()
        // Hands over the adapter's current symbols, which were sorted with defaults first in
        // showSharePrices.
        val symbolsListParcelable = SymbolsListParcelable(sharePricesRecyclerViewAdapter.symbols)
        args.putParcelable("EXTRA_SHARE_PRICES_LIST", symbolsListParcelable)

        // The host activity must implement FragmentLoader, or this cast throws a
        // ClassCastException.
        val fragment = SharePricesFragment().apply {
            arguments = args
        }
        (activity as FragmentLoader).loadFragment(fragment)
    }

    // Orders default symbols before the others.
    class SymbolDefaultComparator : Comparator<Symbol> {
        /**
         * Arguments are swapped, so a default symbol compares as smaller and sorts first. For
         * example, o1 default and o2 not gives a negative result.
         */
        override fun compare(o1: Symbol, o2: Symbol): Int {
            return compareValues(o2.isDefault, o1.isDefault)
        }
    }

    private fun handleEvent(uiState: UiState) {
        // Loading and Content need no action here, since content arrives through the aboutSection
        // stream. Offline and Error show different inherited error UIs.
        when (uiState) {
            is UiState.Loading -> {
            }
            is UiState.Content -> {
            }
            is UiState.Offline -> {
                showDefaultError()
            }
            is UiState.Error -> {
                showErrorDialog()
            }
        }
    }

    override fun onDestroyView() {
        // The injected adapters are fields that outlive the view, so they are detached before the
        // view is torn down and the old RecyclerViews are not kept by them.
        attachmentsRecyclerView.adapter = null
        linksRecyclerView.adapter = null
        sharePricesRecyclerView.adapter = null
        super.onDestroyView()
    }
}
