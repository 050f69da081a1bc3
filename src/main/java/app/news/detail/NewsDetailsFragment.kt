/*
 * Shows one news item in detail: its title, issuer header, HTML description, an optional video
 * player, horizontal lists of images, links and attachments, and a vertical list of other news.
 * onViewCreated first builds the lists and click handlers. It then subscribes to the view model's
 * not-found, news, other-news and see-all streams and asks it to load the item by id, and each
 * emission rebinds the matching part of the screen. The four SlimAdapter fields are created by the
 * setup methods and later fed by the observers, so setup has to finish before any observer runs.
 * Opening issuers, other news and the watchlist is handed to the host activity through listener
 * casts.
 */
package app.news.detail

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appunite.appunitevideoplayer.PlayerActivity
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import ui.base.fragment.BaseViewModelFragment
import app.main.MainTab
import app.main.ShareIntents
import app.main.util.applyCenterInsideRounded
import app.main.util.dpToPixels
import app.main.util.hide
import app.main.util.htmlToSpanned
import app.main.util.show
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.news.HasNewsInfo
import com.lanvilor.android.network.model.news.News
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import app.watchlist.callback.IndexChangeListener
import app.watchlist.callback.CountListener
import app.watchlist.callback.RemovalListener
import app.watchlist.callback.NewsTileListener
import app.watchlist.callback.PositionListener
import com.lanvilor.android.ui.image.ImageActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.swipegallery.SwipeGalleryActivity
import com.lanvilor.android.ui.view.LanviLorNotFoundView
import com.lanvilor.android.ui.view.WatchlistHeaderView
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import io.reactivex.functions.Consumer
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class NewsDetailsFragment : BaseViewModelFragment<NewsDetailsViewModel>() {

    /**
     * Created in setupImages; bindNews replaces its data with the news images. The other three
     * adapters follow the same pattern, each created in its own setup method.
     */
    private lateinit var imageAdapter: SlimAdapter
    private lateinit var attachmentsAdapter: SlimAdapter
    private lateinit var linksAdapter: SlimAdapter
    private lateinit var otherAdapter: SlimAdapter

    /**
     * Obtained in onViewCreated and used only by enqueueDownload when a non-image attachment is
     * tapped.
     */
    private lateinit var downloadManager: DownloadManager

    override val viewModelClass: Class<NewsDetailsViewModel> get() {
        return NewsDetailsViewModel::class.java
    }

    override val layoutId: Int get() {
        return R.layout.fragment_news_details
    }

    /**
     * Order matters here. setupListeners creates the lateinit adapters, and observeViewModel
     * subscribes to streams whose handlers write into them. Calling observeViewModel first could
     * hit an uninitialized property.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        setupListeners()
        // getInt returns -1 when the key is absent, and the whole expression is null when there
        // are no arguments. Both cases fall through to the parcelable news branch.
        val id = arguments?.getInt(EXTRA_ID, -1)
        val news = arguments?.getParcelable<WatchlistTileNews>(EXTRA_NEWS) as? WatchlistTileNews
        // A real id wins over the parcelable news. With neither, nothing is loaded and the screen
        // stays empty.
        if (id != null && id != -1) {
            observeViewModel(id)
        } else if (news != null) {
            // The tile already carries header data, so the title, issuer, description and player
            // are shown before the full news arrives; bindNews later binds the header again from
            // the loaded item.
            bindHeader(news)
            observeViewModel(news.itemId)
        }
    }

    /**
     * Detaches every list adapter while the view is still available. This runs before
     * super.onDestroyView() so that requireView() still succeeds.
     */
    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.imagesRecyclerView).adapter = null
        requireView().findViewById<RecyclerView>(R.id.attachmentsRecyclerView).adapter = null
        requireView().findViewById<RecyclerView>(R.id.linksRecyclerView).adapter = null
        requireView().findViewById<RecyclerView>(R.id.otherNewsRecyclerView).adapter = null
        super.onDestroyView()
    }

    /**
     * Relies on the view already existing, since every lookup goes through requireView(). The four
     * setup calls at the end assign the adapter fields.
     */
    private fun setupListeners() {
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                handleBack()
            }
        requireView().findViewById<TextView>(R.id.seeAllNewsButton)
            .setOnClickListener { navigateToMain() }
        // The issuer name and the logo route the same way, by the view model's issuer type. Any
        // type other than the four handled ones is ignored.
        requireView().findViewById<TextView>(R.id.companyNameTextView)
            .setOnClickListener {
                when (viewModel.getIssuerType()) {
                    IssuerType.COMPANY -> openCompanyDetails()
                    IssuerType.FUND -> openFundDetails()
                    IssuerType.FUND_MANAGER -> openFundManagerDetails()
                    IssuerType.STARTUP -> openStartupDetails()
                    else -> {
                    }
                }
            }
        requireView().findViewById<ImageView>(R.id.logoImageView)
            .setOnClickListener {
                when (viewModel.getIssuerType()) {
                    IssuerType.COMPANY -> openCompanyDetails()
                    IssuerType.FUND -> openFundDetails()
                    IssuerType.FUND_MANAGER -> openFundManagerDetails()
                    IssuerType.STARTUP -> openStartupDetails()
                    else -> {
                    }
                }
            }
        requireView().findViewById<View>(R.id.fragmentNewsDetailsContent)
            .findViewById<AppCompatImageButton>(R.id.shareIconImageButton)
            .setOnClickListener { shareNews() }
        setupImages()
        setupLinks()
        setupAttachments()
        setupOtherNews()
    }

    /**
     * Each of the four open methods passes the view model's issuer id to the host activity through
     * a different listener interface. The host activity must implement that interface, or the cast
     * throws ClassCastException.
     */
    private fun openStartupDetails() {
        (activity as PositionListener).onPositionSelected(viewModel.getIssuerId())
    }

    private fun openFundManagerDetails() {
        (activity as RemovalListener).onItemRemoved(viewModel.getIssuerId())
    }

    private fun openFundDetails() {
        (activity as CountListener).onCountChanged(viewModel.getIssuerId())
    }

    private fun openCompanyDetails() {
        (activity as IndexChangeListener).onIndexChanged(viewModel.getIssuerId())
    }

    /**
     * The safe cast makes this a no-op when the host is not a MainActivity.
     */
    private fun navigateToMain() {
        (activity as? MainActivity)?.openWatchlist()
    }

    /**
     * Wraps the share intent for the view model's frontend URL in a system chooser titled with
     * share_title.
     */
    private fun shareNews() {
        val url = viewModel.getFrontendAppUrl()
        val context = requireContext()
        startActivity(
            Intent.createChooser(
                ShareIntents.createShareIntent(url, context),
                getString(R.string.share_title)
            )
        )
    }

    /**
     * Each image is center-cropped and given rounded corners. The radius is the
     * company_logo_corner_radius integer resource read as dp and converted to pixels for this
     * context.
     */
    private fun setupImages() {
        val adapter = SlimAdapter.create()
        requireView().findViewById<RecyclerView>(R.id.imagesRecyclerView)
            .layoutManager =
            LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
        adapter.register(R.layout.item_new_image, object : SlimInjector<Attachment> {
            override fun onInject(item: Attachment, holder: net.idik.lib.slimadapter.viewinjector.IViewInjector<net.idik.lib.slimadapter.viewinjector.IViewInjector<*>>) {
                holder.with(R.id.imageView, object : net.idik.lib.slimadapter.viewinjector.IViewInjector.Action<ImageView> {
                    override fun action(view: ImageView) {
                        GlideApp.with(context!!)
                            .load(item.url)
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(
                                    resources.getInteger(R.integer.company_logo_corner_radius).dpToPixels(
                                        context!!
                                    )
                                )
                            )
                            .into(view)
                    }

                })
                // Opens the swipe gallery with the items the view model builds from the tapped
                // attachment, titled with the issuer name. The click does nothing if the fragment
                // is detached at that moment.
                holder.clicked(R.id.imageView, View.OnClickListener {
                    context?.let {
                        SwipeGalleryActivity.start(
                            it,
                            viewModel.getSwipeGalleryItems(item),
                            viewModel.getIssuerName()
                        )
                    }
                })
            }
        })
        adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.imagesRecyclerView))
        imageAdapter = adapter
    }

    /**
     * Each link shows its name. Tapping it sends an ACTION_VIEW intent for its URL, so the system
     * picks the app that opens it.
     */
    private fun setupLinks() {
        val adapter = SlimAdapter.create()
        requireView().findViewById<RecyclerView>(R.id.linksRecyclerView)
            .layoutManager =
            LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
        adapter.register(R.layout.item_link, object : SlimInjector<Link> {
            override fun onInject(item: Link, holder: net.idik.lib.slimadapter.viewinjector.IViewInjector<net.idik.lib.slimadapter.viewinjector.IViewInjector<*>>) {
                holder.text(R.id.linkTextView, item.name)
                holder.clicked(R.id.itemView, View.OnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
                    startActivity(intent)
                })
            }
        })
        adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.linksRecyclerView))
        linksAdapter = adapter
    }

    private fun setupAttachments() {
        val adapter = SlimAdapter.create()
        requireView().findViewById<RecyclerView>(R.id.attachmentsRecyclerView)
            .layoutManager =
            LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
        adapter.register(R.layout.item_link, AttachmentBinder())
        adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.attachmentsRecyclerView))
        attachmentsAdapter = adapter
    }

    /**
     * Picks the icon by substring match on the MIME type, checking "image" before "video". For
     * example, "video/mp4" gets the video icon and "application/pdf" the file icon.
     */
    private inner class AttachmentBinder :
        SlimInjector<Attachment> {
        override fun onInject(item: Attachment, holder: net.idik.lib.slimadapter.viewinjector.IViewInjector<net.idik.lib.slimadapter.viewinjector.IViewInjector<*>>) {
            val icon = when {
                item.mimeType.contains("image") -> R.drawable.android_picture
                item.mimeType.contains("video") -> R.drawable.android_video
                else -> R.drawable.android_file
            }
            holder.text(R.id.linkTextView, item.originalName)
            holder.image(R.id.linkImageView, icon)
            // Image attachments open directly in ImageActivity. Every other attachment goes
            // through the storage permission request and is then downloaded.
            holder.clicked(R.id.itemView, if (item.mimeType.contains("image")) View.OnClickListener { ImageActivity.start(requireContext(), item) } else AttachmentClickListener(item))
        }

        private inner class AttachmentClickListener(private val item: Attachment) :
            View.OnClickListener {

            /**
             * The subscription is bound to DESTROY_VIEW, so a permission answer that arrives after
             * the view is gone is dropped and no download starts.
             */
            override fun onClick(v: View?) {
                viewModel.requestStoragePermission()
                    .bindUntilEvent(this@NewsDetailsFragment, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
                    .subscribe(DownloadSuccessConsumer(item))
            }

            private inner class DownloadSuccessConsumer(
                private val item: Attachment
            ) : Consumer<Boolean> {
                /**
                 * Only a true result enqueues the download. A false result does nothing and shows
                 * no message.
                 */
                override fun accept(isSuccess: Boolean) {
                    if (isSuccess) {
                        enqueueDownload(item)
                    }
                }
            }

        }

    }

    /**
     * Saves the file to the public Downloads directory under its original name. Media scanning is
     * allowed, and the system notification stays visible while the download runs and after it
     * completes.
     */
    private fun enqueueDownload(attachment: Attachment) {
        val uri = Uri.parse(attachment.url)
        val request = DownloadManager.Request(uri)
        request.setTitle(attachment.originalName)
        request.setVisibleInDownloadsUi(true)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            attachment.originalName
        )
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadManager.enqueue(request)
    }

    /**
     * A vertical list of other watchlist tiles. Every row is styled as company news, whatever the
     * tile actually contains.
     */
    private fun setupOtherNews() {
        requireView().findViewById<RecyclerView>(R.id.otherNewsRecyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.otherNewsRecyclerView)
            .layoutManager = LinearLayoutManager(
            context!!,
            LinearLayoutManager.VERTICAL,
            false
        )
        val adapter = SlimAdapter.create()
        adapter.register(R.layout.item_other_watchlist, object : SlimInjector<WatchlistTile> {
            override fun onInject(item: WatchlistTile, holder: net.idik.lib.slimadapter.viewinjector.IViewInjector<net.idik.lib.slimadapter.viewinjector.IViewInjector<*>>) {
                holder.text(R.id.titleTextView, item.title)
                holder.with(R.id.typeView, object : net.idik.lib.slimadapter.viewinjector.IViewInjector.Action<TextView> {
                    override fun action(view: TextView) {
                        view.setTextColor(
                            androidx.core.content.ContextCompat.getColor(context!!, R.color.colorNews)
                        )
                        view.setText(R.string.company_news)
                    }
                })
                // Handles the row description, which may be null; a separate class keeps this
                // logic out of the anonymous injector.
                holder.with(R.id.descriptionTextView, DescriptionBinder(item))
                holder.with(R.id.logoImageView, object : net.idik.lib.slimadapter.viewinjector.IViewInjector.Action<ImageView> {
                    override fun action(view: ImageView) {
                        context?.let {
                            val request = GlideApp.with(it)
                                .load(item.logoUrl)
                            request.applyCenterInsideRounded(it)
                            request.into(view)
                        }
                        // Unlike the header, this routes by the tapped tile's own issuer type and
                        // passes that tile's issuer id instead of the view model's issuer.
                        view.setOnClickListener {
                            when (item.issuerType) {
                                IssuerType.FUND -> (activity as CountListener).onCountChanged(item.issuerId)
                                IssuerType.FUND_MANAGER -> (activity as RemovalListener).onItemRemoved(
                                    item.issuerId
                                )
                                IssuerType.COMPANY -> (activity as IndexChangeListener).onIndexChanged(
                                    item.issuerId
                                )
                                IssuerType.STARTUP -> (activity as PositionListener).onPositionSelected(
                                    item.issuerId
                                )
                                else -> {
                                }
                            }
                        }
                    }
                })
                // The as cast requires every tile in this list to be a WatchlistTileNews,
                // otherwise it throws ClassCastException.
                holder.clicked(R.id.otherNewsItem, View.OnClickListener {
                    (activity as NewsTileListener).onNewsTileClick(item as WatchlistTileNews)
                })
            }
        })
        adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.otherNewsRecyclerView))
        otherAdapter = adapter
    }

    /**
     * Hides the view only when the description is null. An empty string is still converted and
     * shown, whereas setDescription hides empty text.
     */
    private class DescriptionBinder(private val item: WatchlistTile) :
        net.idik.lib.slimadapter.viewinjector.IViewInjector.Action<TextView> {
        override fun action(view: TextView) {
            val description = item.description
            if (description != null) {
                view.text = description.htmlToSpanned()
                view.show()
            } else {
                view.hide()
            }
        }

    }

    /**
     * All four streams are subscribed before loadNews is called, so the fragment is already
     * listening when the load starts. Each subscription ends at DESTROY_VIEW, so the requireView()
     * calls inside the handlers only run while the view exists.
     */
    private fun observeViewModel(id: Int) {
        viewModel.observeNotFound()
            .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
            .subscribe {
                // The not-found view is only ever shown here; nothing in this fragment hides it
                // again.
                requireView().findViewById<LanviLorNotFoundView>(R.id.notFoundView).show()
            }
        viewModel.observeNews()
            .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
            .subscribe { bindNews(it) }
        viewModel.observeOtherNews()
            .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
            .subscribe {
                otherAdapter.updateData(it)
            }
        viewModel.observeSeeAll()
            .bindUntilEvent(this, com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW)
            .subscribe { showSeeAll ->
                requireView().findViewById<TextView>(R.id.seeAllNewsButton)
                    .let { if (showSeeAll) it.show() else it.hide() }
            }
        viewModel.loadNews(id)
    }

    /**
     * Binds the header again from the full item, then fills the three lists and shows or hides
     * their sections.
     */
    private fun bindNews(news: News) {
        bindHeader(news)
        val links = arrayListOf<Link>()
        val files = arrayListOf<Attachment>()

        // The first video, or else the first video link, is left out of the lists
        var videoLinks = news.videoLinks.map { Link(it.name, it.url, it.type) }
        var videos =
            news.videos.map { Attachment(it.id, it.originalName, it.url, it.mimeType) }
        // Example: with videos [v1, v2], the attachments get the files followed by v2. With no
        // videos and video links [l1, l2], the links get the regular links followed by l2. Calling
        // drop(1) on an empty list returns an empty list, so the flags never cause an error.
        if (news.hasVideos) {
            videos = videos.drop(1)
        } else if (news.hasVideoLinks) {
            videoLinks = videoLinks.drop(1)
        }

        links.addAll(news.links)
        links.addAll(videoLinks)
        linksAdapter.updateData(links)

        files.addAll(news.files)
        files.addAll(videos)
        attachmentsAdapter.updateData(files)

        imageAdapter.updateData(news.images)

        // The section label shows the count. For example, two regular links plus one remaining
        // video link formats the links string with 3.
        if (links.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.linksLabelView).text =
                getString(R.string.links, links.size)
            requireView().findViewById<ConstraintLayout>(R.id.linksView).show()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.linksView).hide()
        }

        if (files.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.attachmentsLabelView).text =
                getString(R.string.attachments, files.size)
            requireView().findViewById<ConstraintLayout>(R.id.attachmentsView).show()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.attachmentsView).hide()
        }

        if (news.images.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.imagesRecyclerView).show()
        } else {
            requireView().findViewById<RecyclerView>(R.id.imagesRecyclerView).hide()
        }
    }

    /**
     * Takes HasNewsInfo so both the early WatchlistTileNews from the arguments and the loaded News
     * can fill the header.
     */
    private fun bindHeader(news: HasNewsInfo) {
        requireView().findViewById<TextView>(R.id.titleTextView)
            .text = news.title.htmlToSpanned()

        val watchlistHeader = requireView().findViewById<WatchlistHeaderView>(R.id.headerView)
        watchlistHeader.bind(
            news,
            true,
            object : WatchlistHeaderView.OnIssuerClickListener {
                // The id parameter is not used. Every branch opens the issuer that the view model
                // holds.
                override fun onIssuerSelected(id: Int, type: IssuerType) {
                    when (type) {
                        IssuerType.FUND -> openFundDetails()
                        IssuerType.COMPANY -> openCompanyDetails()
                        IssuerType.FUND_MANAGER -> openFundManagerDetails()
                        IssuerType.STARTUP -> openStartupDetails()
                        else -> {
                        }
                    }
                }
            })

        setDescription(news.description)

        // A news item with videos plays its videoUrl in the native player, and one without plays
        // it in the web-view player. If videoUrl is null, the click does nothing.
        requireView().findViewById<FrameLayout>(R.id.playerView).setOnClickListener {
            news.videoUrl?.let {
                if (news.hasVideos) {
                    startActivity(PlayerActivity.getVideoPlayerIntent(context!!, it, "", 0))
                } else {
                    WebViewPlayerActivity.start(it, context!!)
                }
            }
        }

        // With a videoImg, the thumbnail loads center-cropped and the player area is shown; the
        // elvis branch hides the player area when videoImg is null.
        news.videoImg?.let { url ->
            GlideApp.with(this)
                .load(url)
                .transform(CenterCrop())
                .into(requireView().findViewById<ImageView>(R.id.thumbnailView))
            requireView().findViewById<FrameLayout>(R.id.playerView).show()
        } ?: requireView().findViewById<FrameLayout>(R.id.playerView).hide()
    }

    /**
     * Null or empty text hides the description. Otherwise the HTML is rendered and its links are
     * made tappable.
     */
    private fun setDescription(description: String?) {
        if (description != null && description.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.descriptionTextView)
                .text = description.htmlToSpanned()
            requireView().findViewById<TextView>(R.id.descriptionTextView).show()
            me.saket.bettermovementmethod.BetterLinkMovementMethod.linkifyHtml(requireView().findViewById<TextView>(R.id.descriptionTextView))
                .setOnLinkClickListener(object : me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener {
                    override fun onClick(textView: TextView, url: String): Boolean {
                        val urlWithProtocol = if (url.startsWith("http://") || url.startsWith("https://")) {
                            url
                        } else {
                            "https://$url"
                        }
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlWithProtocol))
                        startActivity(intent)
                        return true
                    }
                })
        } else {
            requireView().findViewById<TextView>(R.id.descriptionTextView).hide()
        }
    }

    /**
     * Without a fragment manager this does nothing. If the Watchlist or Notifications tab fragment
     * exists, popping the back stack returns to it. Otherwise the activity is asked to open the
     * watchlist.
     */
    private fun handleBack() {
        val fragmentManager = fragmentManager ?: return
        val isWatchlistFound =
            fragmentManager.findFragmentByTag(MainTab.Watchlist.name) != null
                    || fragmentManager.findFragmentByTag(MainTab.Notifications.name) != null
        if (isWatchlistFound) {
            fragmentManager.popBackStack()
        } else {
            navigateToMain()
        }
    }

    /**
     * Argument keys. EXTRA_ID holds an int news id, and EXTRA_NEWS holds a parcelable
     * WatchlistTileNews used when no id is given.
     */
    companion object {
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_NEWS = "EXTRA_NEWS"
    }

}
