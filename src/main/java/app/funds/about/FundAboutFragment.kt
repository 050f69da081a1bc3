/*
 * Shows a fund's "about" details in a fragment. On view creation it asks the view model to load,
 * wires three horizontal lists, and subscribes to a state stream and a content stream, both bound
 * to DESTROY_VIEW. Each content item goes through showFundDetails, which fills text fields and
 * passes attachments, links, social media, share-price symbols and optional video to their own
 * helpers. Phones and tablets differ only in share prices: tablets get every symbol and a divider,
 * phones get a "see more" button that opens a separate share-price screen. Lists and buttons call
 * back into the fragment to open URLs or video players.
 */
package app.funds.about

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import ui.base.fragment.BaseViewModelFragment
import app.network.api.UiState
import app.company.about.AttachmentsAdapter
import app.company.about.LinkListAdapter
import app.company.about.SharePricesAdapter
import app.company.about.SharePricesFragment
import app.watchlist.callback.FragmentLoader
import app.main.util.hide
import app.main.util.openUrl
import app.main.util.setTextOrHide
import app.main.util.show
import com.appunite.appunitevideoplayer.PlayerActivity
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.SocialMediaType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.companies.SocialMedia
import com.lanvilor.android.network.model.companies.Symbol
import com.lanvilor.android.network.model.companies.SymbolsListParcelable
import com.lanvilor.android.network.model.funds.FundAboutSectionResponse
import com.lanvilor.android.network.model.funds.VideoData
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_fund_details_about.*

class FundAboutFragment : BaseViewModelFragment<FundAboutViewModel>(),
    AttachmentsAdapter.OnAttachmentClickListener,
    LinkListAdapter.OnLinkClickListener {

    override val viewModelClass: Class<FundAboutViewModel> = FundAboutViewModel::class.java
    override val layoutId = R.layout.fragment_fund_details_about

    // Read lazily on first use, so it needs the fragment attached to have resources; it then stays
    // fixed for the fragment's lifetime.
    private val isTablet by lazy { resources.getBoolean(R.bool.is_tablet) }

    // Both adapters are declared lateinit, so setupRecyclerViews throws if they are read before
    // being assigned.
    lateinit var attachmentsRecyclerViewAdapter: AttachmentsAdapter
    lateinit var linksRecyclerViewAdapter: LinkListAdapter
    private val sharePricesAdapter = SharePricesAdapter()

    // Passes whatever symbols the adapter currently holds, wrapped in a parcelable, so the result
    // depends on the last showSymbols call. The host activity must implement FragmentLoader,
    // otherwise the cast throws ClassCastException.
    private fun openSharePricesScreen() {
        SharePricesFragment().apply {
            arguments = Bundle().also { bundle ->
                bundle.putParcelable(
                    "EXTRA_SHARE_PRICES_LIST",
                    SymbolsListParcelable(sharePricesAdapter.symbols)
                )
            }
        }.let {
            (activity as FragmentLoader).loadFragment(it)
        }
    }

    private fun setupRecyclerViews() {
        LinearLayoutManager(activity).also { layoutManager ->
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        }.let { layoutManager ->
            attachmentsRecyclerView.layoutManager = layoutManager
            attachmentsRecyclerView.adapter = attachmentsRecyclerViewAdapter
        }
        LinearLayoutManager(activity).also { layoutManager ->
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        }.let { layoutManager ->
            linksRecyclerView.layoutManager = layoutManager
            linksRecyclerView.adapter = linksRecyclerViewAdapter
        }
        LinearLayoutManager(activity).also { layoutManager ->
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        }.let { layoutManager ->
            sharePricesRecyclerView.layoutManager = layoutManager
            sharePricesRecyclerView.adapter = sharePricesAdapter
        }
        // Tablets show every symbol inline with a gray divider between items. Phones instead get
        // the see-more button, which opens the full list on another screen.
        if (isTablet) {
            DividerItemDecoration(activity, LinearLayoutManager.HORIZONTAL).apply {
                // If the context is gone or the drawable cannot be loaded, the decoration keeps
                // its default divider drawable.
                context?.let { context ->
                    ContextCompat.getDrawable(context, R.drawable.gray_recycler_divider)?.let { drawable ->
                        setDrawable(drawable)
                    }
                }
            }.run {
                sharePricesRecyclerView.addItemDecoration(this)
            }
        } else {
            seeMoreButton.setOnClickListener {
                openSharePricesScreen()
            }
        }
    }

    // Both subscriptions end at DESTROY_VIEW, so a recreated view subscribes afresh and old views
    // stop receiving updates. The safe-call means no subscription is made when bindUntilEvent
    // yields null.
    private fun observeViewModel() {
        viewModel.getFundAboutState().bindUntilEvent(this, DESTROY_VIEW)
            ?.subscribe { state ->
                handleState(state)
            }
        viewModel.getFundAboutStream().bindUntilEvent(this, DESTROY_VIEW)
            ?.subscribe { fundAbout ->
                showFundDetails(fundAbout)
            }
    }

    private fun showSymbols(symbols: List<Symbol>) {
        // Keep only symbols that carry at least one price value
        val symbolsList = symbols.filter {
            // A symbol is kept if any one of close, low or high is present; a symbol with no OHLC
            // object at all is dropped.
            it.stockOhlc?.close != null || it.stockOhlc?.low != null || it.stockOhlc?.high != null
        }.let {
            it.toMutableList()
        }
        // Default symbols first
        if (symbolsList.size > 1) {
            // The comparator puts isDefault true ahead of false, and sortWith keeps the original
            // order inside each group. Example: A(close=10, not default), B(no OHLC, default),
            // C(high=5, default) is filtered to A, C, then sorted to C, A.
            symbolsList.sortWith(SymbolComparator())
        }
        // An empty result returns without touching the adapter, so it keeps any symbols it already
        // had.
        if (symbolsList.isEmpty()) return
        if (isTablet) {
            sharePricesAdapter.setSymbols(symbolsList)
        } else {
            sharePricesAdapter.setUniqueSymbols(symbolsList)
            // The button only appears when there is more than one symbol left to see; it is never
            // hidden again here.
            if (symbolsList.size > 1) {
                seeMoreButton.show()
            }
        }
    }

    // Matches each entry's type against the enum names ignoring case, and only when its url is
    // non-empty. A type matching none of the three is ignored.
    private fun showSocialMedia(socialMedia: List<SocialMedia>) {
        socialMedia.forEach { media ->
            if (!media.url.isNullOrEmpty()) {
                if (media.type.toLowerCase() == SocialMediaType.Facebook.name.toLowerCase()) {
                    facebookImageButton.also { button ->
                        button.show()
                    }.setOnClickListener(FacebookLinkListener(media, this))
                }
                if (media.type.toLowerCase() == SocialMediaType.Twitter.name.toLowerCase()) {
                    twitterImageButton.also { button ->
                        button.show()
                    }.setOnClickListener(TwitterLinkListener(media, this))
                }
                if (media.type.toLowerCase() == SocialMediaType.LinkedIn.name.toLowerCase()) {
                    linkedInImageButton.also { button ->
                        button.show()
                    }.setOnClickListener(LinkedInLinkListener(media, this))
                }
            }
        }
        // Checked after the loop, so the social area is hidden only when no button is visible,
        // whether shown here or already visible.
        if (facebookImageButton.visibility != View.VISIBLE &&
            twitterImageButton.visibility != View.VISIBLE &&
            linkedInImageButton.visibility != View.VISIBLE) {
            socialIconsBackgroundView.hide()
            contentDividerSocial.hide()
        }
    }

    // The adapters are fragment fields and outlive the view, so they are detached from the
    // RecyclerViews being destroyed before super runs.
    override fun onDestroyView() {
        attachmentsRecyclerView.adapter = null
        linksRecyclerView.adapter = null
        sharePricesRecyclerView.adapter = null
        super.onDestroyView()
    }

    // A null url does nothing. When isVideoLink is true the url opens in the web view player;
    // otherwise it is handed to the native player intent. Both branches force-unwrap context.
    fun openVideo(url: String?, isVideoLink: Boolean) {
        url?.let {
            if (isVideoLink) {
               WebViewPlayerActivity.start(it, context!!)
            } else {
                PlayerActivity.getVideoPlayerIntent(context!!, url, "", 0)
                    .also { intent ->
                        startActivity(intent)
                    }
            }
        }
    }

    // Loading starts before the lists are set up and the streams are observed. Setup comes before
    // observation so that layout managers, adapters and the phone button listener exist when data
    // arrives.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadFundAbout()
        setupRecyclerViews()
        observeViewModel()
    }

    private fun handleState(state: UiState) {
        when (state) {
            is UiState.Content -> showErrorDialog()
            is UiState.Loading -> Unit
            is UiState.Error -> Unit
            is UiState.Offline -> showDefaultError()
        }
    }

    // Each field goes through setTextOrHide. The duration picks the singular resource only for
    // exactly 1: duration 1 with openClosed "open" gives "1 <year>, Open", while 5 uses
    // R.string.years.
    private fun showFundDetails(fundAbout: FundAboutSectionResponse) {
        fundDetailsAboutManagementFeeText.setTextOrHide(
            "${fundAbout.managementFee}%"
        )
        fundDetailsAboutPerformanceFeeText.setTextOrHide(
            "${fundAbout.performanceFee}%"
        )
        fundDetailsAboutDurationText.setTextOrHide(
            "${fundAbout.duration} ${
                if(fundAbout.duration == 1) {
                    resources.getString(R.string.year)
                } else {
                    resources.getString(R.string.years)
                }
            }, ${fundAbout.openClosed.capitalize()}"
        )
        // Trading frequency may be null and is passed with its container view, unlike the other
        // fields.
        fundDetailsAboutTradingFrequencyText.setTextOrHide(
            fundAbout.tradingFrequency?.capitalize(),
            fundDetailsAboutTradingFrequencyContainer
        )
        fundDetailsAboutCurrencyText.setTextOrHide(
            fundAbout.currency.symbol
        )
        // Only the first asset class is shown; an empty list yields an empty string.
        fundDetailsAboutFundTypeText.setTextOrHide(
            fundAbout.assetClasses.firstOrNull()?.name ?: ""
        )
        headerTextView.setTextOrHide(
            fundAbout.title
        )
        contentTextView.setTextOrHide(
            fundAbout.description
        )
        showAttachments(fundAbout.attachments)
        showLinks(fundAbout.links)
        showSocialMedia(fundAbout.socialMedia)
        showSymbols(fundAbout.symbols)
        fundAbout.videoData?.let {
            showVideo(it)
        }
    }

    // An empty list hides the list, its header and its divider. Otherwise the header is formatted
    // with the count, for example 3 attachments gives R.string.attachments with 3.
    private fun showAttachments(attachments: List<Attachment>) {
        if (attachments.isEmpty()) {
            attachmentsRecyclerView.hide()
            staticAttachmentsTextView.hide()
            contentDividerAttachments.hide()
        } else {
            staticAttachmentsTextView.text =
                getString(R.string.attachments, attachments.size)
            attachmentsRecyclerViewAdapter.setAttachments(attachments)
        }
    }

    // Same pattern as showAttachments: hide all three views on empty, otherwise show the count and
    // pass the links to the adapter.
    private fun showLinks(links: List<Link>) {
        if (links.isEmpty()) {
            linksRecyclerView.hide()
            staticLinksTextView.hide()
            contentDividerLinks.hide()
        } else {
            staticLinksTextView.text =
                getString(R.string.links, links.size)
            linksRecyclerViewAdapter.setLinks(links)
        }
    }

    private fun showVideo(videoData: VideoData) {
        contentVideo.visibility = View.VISIBLE
        contentDividerVideo.visibility = View.VISIBLE
        videoData.videoImageUrl?.let {
            // The return inside let leaves showVideo entirely, so without a context the click
            // listener below is never set. The thumbnail is center-cropped into the thumbnailView
            // child of contentVideo.
            GlideApp.with(context ?: return)
                .load(it)
                .apply { transform(CenterCrop()) }
                .into(
                    contentVideo
                        .findViewById<ImageView>(R.id.thumbnailView)
                )
        }
        contentVideo.setOnClickListener {
            openVideo(videoData.videoUrl, videoData.isVideoLink)
        }
    }

    // Attachments and links both open their url through the context, and do nothing once the
    // fragment is detached.
    override fun onAttachmentClick(item: Attachment) {
        context?.let {
            it.openUrl(item.url)
        }
    }

    override fun onLinkClick(item: Link) {
        context?.let {
            it.openUrl(item.url)
        }
    }

    // Holds the fragment and opens the media url, or an empty string if it became null.
    // showSocialMedia attaches it only when the url was non-empty.
    private class FacebookLinkListener(
        private val media: SocialMedia,
        private val fragment: FundAboutFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.context?.let {
                it.openUrl(media.url ?: "")
            }
        }
    }

    // Same behaviour as the Facebook listener, used for the Twitter button.
    private class TwitterLinkListener(
        private val media: SocialMedia,
        private val fragment: FundAboutFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.context?.let {
                it.openUrl(media.url ?: "")
            }
        }
    }

    // Same behaviour as the Facebook listener, used for the LinkedIn button.
    private class LinkedInLinkListener(
        private val media: SocialMedia,
        private val fragment: FundAboutFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.context?.let {
                it.openUrl(media.url ?: "")
            }
        }
    }

    // The arguments are swapped in compareValues so that true sorts before false, putting default
    // symbols first.
    private class SymbolComparator : Comparator<Symbol> {
        override fun compare(o1: Symbol, o2: Symbol): Int {
            return compareValues(o2.isDefault, o1.isDefault)
        }
    }
}
