/*
 * Fragment that shows a fund manager's about section. On view creation it asks the presenter to
 * load the section, attaches three horizontal lists and tap handlers, then subscribes to the
 * presenter's state and section streams until the view is destroyed. Each section response fills
 * the contact rows, title, description, attachments, links, social buttons and video. On tablets
 * the share-prices list gets dividers. On phones a see-more button opens a separate share-prices
 * screen with the symbols currently in the adapter. The injected adapters are detached in
 * onDestroyView.
 */
package app.fund.about2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.company.about.AttachmentsAdapter
import app.company.about.LinkListAdapter
import app.company.about.SharePricesAdapter
import app.company.about.SharePricesFragment
import app.main.util.dialNumber
import app.main.util.hide
import app.main.util.openMap
import app.main.util.openUrl
import app.main.util.sendEmail
import app.main.util.setTextOrHide
import app.main.util.show
import app.network.api.UiState
import ui.base.fragment.BaseViewModelFragment
import app.watchlist.callback.FragmentLoader
import com.appunite.appunitevideoplayer.PlayerActivity
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.SocialMediaType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.companies.SocialMedia
import com.lanvilor.android.network.model.companies.SymbolsListParcelable
import com.lanvilor.android.network.model.companies.VideoData
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_funds_manager_details_about.*

class WelleRioAboutFragment : BaseViewModelFragment<WelleRioAboutPresenter>(),
    AttachmentsAdapter.OnAttachmentClickListener,
    LinkListAdapter.OnLinkClickListener {

    @Inject
    lateinit var attachmentsRecyclerViewAdapter: AttachmentsAdapter

    @Inject
    lateinit var linksRecyclerViewAdapter: LinkListAdapter

    // Besides feeding the share-prices list, this adapter's symbols are the data handed to
    // SharePricesFragment in openSharePrices.
    @Inject
    lateinit var sharePricesRecyclerViewAdapter: SharePricesAdapter

    override val viewModelClass: Class<WelleRioAboutPresenter>
        get() = WelleRioAboutPresenter::class.java

    override val layoutId: Int
        get() = R.layout.fragment_funds_manager_details_about

    // Lazy, so resources are read on first access in setupRecyclerViews, when the fragment is
    // attached; the value is then cached for the fragment's lifetime.
    private val isTablet: Boolean by lazy { this.resources.getBoolean(R.bool.is_tablet) }

    // When the fragment is detached, context is null and the tap does nothing.
    override fun onAttachmentClick(item: Attachment) {
        this.context?.openUrl(item.url)
    }

    override fun onLinkClick(item: Link) {
        this.context?.openUrl(item.url)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists are set up before subscribing, so the adapters are attached by the time
        // bindAbout fills them.
        viewModel.loadAboutSection()
        this.setupRecyclerViews()
        this.subscribeToViewModel()
    }

    // Passes the adapter's current symbols, not a fresh load, so the new screen shows whatever the
    // list holds at tap time.
    private fun openSharePrices() {
        val fragment = SharePricesFragment()
        val args = Bundle()
        val sharePricesList = this.sharePricesRecyclerViewAdapter.symbols
        val data = SymbolsListParcelable(sharePricesList)
        args.putParcelable("EXTRA_SHARE_PRICES_LIST", data)
        fragment.arguments = args
        (this.activity as FragmentLoader).loadFragment(fragment)
    }

    private fun setupRecyclerViews() {
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot
        // serve two RecyclerViews.
        val attachmentsLayoutManager = LinearLayoutManager(activity)
        attachmentsLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        attachmentsRecyclerView.apply {
            layoutManager = attachmentsLayoutManager
            adapter = attachmentsRecyclerViewAdapter
        }

        val linksLayoutManager = LinearLayoutManager(activity)
        linksLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        linksRecyclerView.apply {
            layoutManager = linksLayoutManager
            adapter = linksRecyclerViewAdapter
        }

        val sharePricesLayoutManager = LinearLayoutManager(activity)
        sharePricesLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        sharePricesRecyclerView.apply {
            layoutManager = sharePricesLayoutManager
            adapter = sharePricesRecyclerViewAdapter
        }

        // Contact rows read their displayed text at tap time, so they act on whatever bindAbout
        // last set.
        addressIconTextView.setOnClickListener {
            this@WelleRioAboutFragment.context
                ?.openMap(addressIconTextView.text)
        }

        phoneIconTextView.setOnClickListener {
            this@WelleRioAboutFragment.context
                ?.dialNumber(phoneIconTextView.text)
        }

        websiteIconTextView.setOnClickListener {
            this@WelleRioAboutFragment.context
                ?.openUrl(websiteIconTextView.text)
        }

        emailIconTextView.setOnClickListener {
            this@WelleRioAboutFragment.context
                ?.sendEmail(emailIconTextView.text)
        }

        // On tablets the share-prices list only gets dividers and seeMoreButton gets no listener;
        // on phones the button opens the separate screen instead.
        if (isTablet) {
            val dividerDecorator = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
            // If context is null or the drawable can't be resolved, the decorator keeps its
            // default divider.
            this.context?.let {
                val divider = ContextCompat.getDrawable(it, R.drawable.gray_recycler_divider)
                divider?.let { dividerDecorator.setDrawable(it) }
            }
            sharePricesRecyclerView.addItemDecoration(dividerDecorator)
        } else {
            seeMoreButton.setOnClickListener {
                openSharePrices()
            }
        }
    }

    private fun subscribeToViewModel() {
        // Both subscriptions end at DESTROY_VIEW, so no emission reaches the synthetic view
        // references after the view is gone.
        viewModel.stateObservable
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe( { this.handleEvent(it) } )

        viewModel.sectionObservable
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe( { this.bindAbout(it) } )
    }

    private fun handleEvent(state: UiState?) {
        when (state) {
            is UiState.Loading -> Unit
            is UiState.Content -> this.showErrorDialog()
            is UiState.Offline -> this.showDefaultError()
            is UiState.Error -> Unit
        }
    }

    // Contact rows, title and description are each set or hidden independently, so a response with
    // only a phone number still shows that row.
    private fun bindAbout(response: WelleRioAboutSectionResponse) {
        addressIconTextView.setTitleOrHideIfEmpty(response.address)
        phoneIconTextView.setTitleOrHideIfEmpty(response.phone)
        emailIconTextView.setTitleOrHideIfEmpty(response.email)
        websiteIconTextView.setTitleOrHideIfEmpty(response.website)
        termsAndConditionsIconTextView.setTitleOrHideIfEmpty(
            response.termsAndConditions?.name
        )
        // A terms click listener is set only when both termsAndConditions and its url are
        // non-null; otherwise the row gets no click handler.
        response.termsAndConditions
            ?.let { termsAndConditions ->
                termsAndConditions.url?.let { url ->
                    termsAndConditionsIconTextView.setOnClickListener {
                        this.context?.openUrl(url)
                    }
                }
            }
        headerTextView.setTextOrHide(response.title)
        contentTextView.setTextOrHide(response.description)

        this.bindAttachments(response.attachments)
        this.bindLinks(response.links)
        this.bindSocialMedia(response.socialMedia)
        // Without videoData, contentVideo and its divider are left at whatever visibility they
        // already have.
        response.videoData?.let { videoData ->
            this.bindVideo(videoData)
        }
    }

    private fun bindAttachments(attachments: List<Attachment>) {
        // An empty list hides the list, its header and its divider together. For three
        // attachments, the header formats R.string.attachments with 3.
        if (attachments.isEmpty()) {
            attachmentsRecyclerView.hide()
            staticAttachmentsTextView.hide()
            contentDividerAttachments.hide()
        } else {
            staticAttachmentsTextView.text = getString(R.string.attachments, attachments.size)
            this.attachmentsRecyclerViewAdapter.setAttachments(attachments)
        }
    }

    private fun bindLinks(links: List<Link>) {
        if (links.isEmpty()) {
            linksRecyclerView.hide()
            staticLinksTextView.hide()
            contentDividerLinks.hide()
        } else {
            staticLinksTextView.text = getString(R.string.links, links.size)
            this.linksRecyclerViewAdapter.setLinks(links)
        }
    }

    // If context is null, the return exits bindVideo entirely, so neither the thumbnail nor the
    // click listener is set, though the views were already made visible.
    private fun bindVideo(videoData: VideoData) {
        contentVideo.visibility = View.VISIBLE
        contentDividerVideo.visibility = View.VISIBLE

        videoData.videoImageUrl?.let {
            val context = this.context ?: return
            val request = GlideApp.with(context)
                .load(it)
            request.transform(CenterCrop())
            request.into(contentVideo.findViewById<ImageView>(R.id.thumbnailView))
        }

        contentVideo.setOnClickListener {
            this.openVideo(videoData.videoUrl, videoData.isVideoLink)
        }
    }

    // Entries with a null or empty url are skipped. The type is compared case-insensitively with
    // enum names, so "FACEBOOK" and "facebook" both match Facebook. If two entries share a type,
    // the later one's listener replaces the earlier.
    private fun bindSocialMedia(socialMediaList: List<SocialMedia>) {
        for (socialMedia in socialMediaList) {
            if (socialMedia.url.isNullOrEmpty()) continue
            val socialMediaType = socialMedia.type.toLowerCase()
            if (socialMediaType == SocialMediaType.Facebook.name.toLowerCase()) {
                facebookImageButton.show()
                facebookImageButton.setOnClickListener {
                    this@WelleRioAboutFragment.context?.openUrl(socialMedia.url)
                }
            }
            if (socialMedia.type.toLowerCase() == SocialMediaType.Twitter.name.toLowerCase()) {
                twitterImageButton.show()
                twitterImageButton.setOnClickListener {
                    this@WelleRioAboutFragment.context?.openUrl(socialMedia.url)
                }
            }
            if (socialMedia.type.toLowerCase()== SocialMediaType.LinkedIn.name.toLowerCase()) {
                linkedInImageButton.show()
                linkedInImageButton.setOnClickListener {
                    this@WelleRioAboutFragment.context?.openUrl(socialMedia.url)
                }
            }
        }
        // Hide the whole social section when no social button was shown
        if (facebookImageButton.visibility != View.VISIBLE
            && twitterImageButton.visibility != View.VISIBLE
            && linkedInImageButton.visibility != View.VISIBLE
        ) {
            socialIconsBackgroundView.hide()
            contentDividerSocial.hide()
        }
    }

    override fun onDestroyView() {
        // The adapters are injected and can outlive the view; clearing them detaches each adapter
        // from its destroyed RecyclerView.
        attachmentsRecyclerView.adapter = null
        linksRecyclerView.adapter = null
        sharePricesRecyclerView.adapter = null
        super.onDestroyView()
    }

    // A null videoUrl does nothing. isVideoLink chooses the web-view player; otherwise the native
    // player intent is started with an empty title and 0.
    fun openVideo(videoUrl: String?, isVideoLink: Boolean) {
        videoUrl ?: return
        if (isVideoLink) {
            WebViewPlayerActivity.start(videoUrl, this.context!!)
        } else {
            startActivity(
                PlayerActivity
                    .getVideoPlayerIntent(this.context!!,
                        videoUrl,
                        "",
                        0)
            )
        }
    }
}
