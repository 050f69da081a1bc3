/*
 * Shows the details screen for one project: its header, description, video player, strips of
 * images, links and attachments, and a list of other projects. On view creation it sets every
 * click handler and builds the four SlimAdapters. It then reads either a numeric id or a parcelled
 * tile from the arguments, subscribes to the presenter's streams and asks the presenter to load
 * that project. Each subscription ends at DESTROY_VIEW, and onDestroyView detaches the adapters.
 * Issuer taps go to the hosting activity through the listener interface that matches the issuer
 * type, and attachments download through DownloadManager once the presenter reports that storage
 * permission was granted.
 */
package app.di.issuer

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appunite.appunitevideoplayer.PlayerActivity
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import ui.base.fragment.BaseFragment
import app.main.ShareIntents
import app.main.util.applyCenterInsideRounded
import app.main.util.dpToPixels
import app.main.util.hide
import app.main.util.htmlToSpanned
import app.main.util.show
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.project.HasProjectInfo
import com.lanvilor.android.network.model.project.Project
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import app.watchlist.callback.IndexChangeListener
import app.watchlist.callback.CountListener
import app.watchlist.callback.RemovalListener
import app.watchlist.callback.ProjectTileListener
import app.watchlist.callback.PositionListener
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.swipegallery.SwipeGalleryActivity
import com.lanvilor.android.ui.view.WatchlistHeaderView
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_project_details.*
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.ArrayList

/**
 * The host activity is cast with plain 'as' to IndexChangeListener, CountListener,
 * RemovalListener, PositionListener and ProjectTileListener, so a host that lacks one of these
 * throws ClassCastException when the matching tap happens.
 */
class ProjectDetailsFragment : BaseFragment() {

    /**
     * Koin resolves the presenter lazily on first access and passes the hosting activity as its
     * construction parameter.
     */
    private val viewModel: ProjectWatchlistPresenter by viewModel { parametersOf(activity) }

    override val layoutId: Int = R.layout.fragment_project_details

    override val needsInjection = false

    /**
     * All four adapters are assigned in setupListeners, which runs from onViewCreated; reading one
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var imageAdapter: SlimAdapter

    private lateinit var otherAdapter: SlimAdapter
    private lateinit var linksAdapter: SlimAdapter
    private lateinit var attachmentsAdapter: SlimAdapter
    private lateinit var downloadManager: DownloadManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, which fires once per fragment instance rather than on each recreation
        // of the view.
        viewModel.markInitialized()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Needs an attached context: if the safe call yields null, the cast to the non-null
        // DownloadManager type throws.
        downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // Adapters must exist before loadProject, because its subscriptions push data into them.
        setupListeners()

        // getInt returns the -1 default when EXTRA_ID is missing, so itemId is null only when the
        // fragment has no arguments at all.
        val itemId: Int? = arguments?.getInt(EXTRA_ID, -1)
        val defaultExtra: WatchlistTileProject? = arguments?.getParcelable(EXTRA_PROJECT)

        // An explicit id takes precedence. Otherwise the parcelled tile fills the header straight
        // away, before the full project arrives, and its itemId is loaded. With neither argument,
        // nothing is loaded.
        if (itemId != null && itemId != -1) {
            loadProject(itemId)
        } else if (defaultExtra != null) {
            bindHeader(defaultExtra)
            loadProject(defaultExtra.itemId)
        }
    }

    /**
     * Clearing the adapters when the view is torn down lets each RecyclerView release its adapter
     * and item views, while the fragment instance itself may live on.
     */
    override fun onDestroyView() {
        imagesRecyclerView.adapter = null
        attachmentsRecyclerView.adapter = null
        linksRecyclerView.adapter = null
        otherProjectsRecyclerView.adapter = null
        super.onDestroyView()
    }

    /**
     * Pops the back stack when this FragmentManager holds a fragment tagged as watchlist or
     * notifications; otherwise it switches the main activity to its watchlist. Does nothing when
     * there is no FragmentManager.
     */
    private fun navigateBack() {
        val fm = fragmentManager
        return fm?.run {
            val f1 =
                fm.findFragmentByTag(Companion.FRAGMENT_WATCHLIST)
            val f2 =
                fm.findFragmentByTag(Companion.FRAGMENT_NOTIFICATIONS)
            if (f1 != null || f2 != null) {
                fm.popBackStack()
            } else {
                openMainActivity()
            }
        }
            ?: Unit
    }

    /**
     * The safe cast makes this a no-op when the host is not a MainActivity.
     */
    private fun openMainActivity() {
        (activity as? MainActivity)?.openWatchlist()
    }

    /**
     * Each open*Details method passes the presenter's issuer id, not a tile's id, to one listener
     * interface on the host.
     */
    private fun openCompanyDetails() {
        (activity as IndexChangeListener).onIndexChanged(viewModel.getIssuerId())
    }

    private fun openFundDetails() {
        (activity as CountListener).onCountChanged(viewModel.getIssuerId())
    }

    private fun openWelleRioDetails() {
        (activity as RemovalListener).onItemRemoved(viewModel.getIssuerId())
    }

    private fun openStartupDetails() {
        (activity as PositionListener).onPositionSelected(viewModel.getIssuerId())
    }

    private fun onCompanyClicked() {
        // Any issuer type not listed here falls to the empty else branch and does nothing.
        when (viewModel.getIssuerType()) {
            IssuerType.COMPANY -> openCompanyDetails()
            IssuerType.FUND -> openFundDetails()
            IssuerType.FUND_MANAGER -> openWelleRioDetails()
            IssuerType.STARTUP -> openStartupDetails()
            else -> {}
        }
    }

    private fun setupListeners() {
        toolbar.setNavigationOnClickListener { navigateBack() }
        seeAllProjectsButton.setOnClickListener { openMainActivity() }
        companyNameTextView.setOnClickListener { onCompanyClicked() }
        logoImageView.setOnClickListener { onCompanyClicked() }
        fragmentProjectDetailsContent.findViewById<AppCompatImageButton>(R.id.shareIconImageButton)
            .setOnClickListener { shareProject() }
        setupImagesList()
        setupLinksList()
        setupAttachmentsList()
        setupOtherProjectsList()
    }

    private fun shareProject() {
        // The presenter supplies the frontend URL, which is shared through the system chooser
        // titled with share_title.
        val projectUrl = viewModel.getFrontendAppUrl()
        startActivity(
            Intent.createChooser(
                ShareIntents.createShareIntent(projectUrl, requireContext()),
                getString(R.string.share_title)
            )
        )
    }

    /**
     * Subscriptions are made before viewModel.loadProject(id) is called, so a stream that emits
     * during the load is already observed.
     */
    private fun loadProject(id: Int) {
        // A not-found event only reveals notFoundView; nothing in this fragment hides it again.
        viewModel.observeShowNotFound()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { notFoundView.show() }

        viewModel.observeProject()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { bindProject(it) }

        viewModel.observeOtherProjects()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { otherAdapter.updateData(it) }

        viewModel.observeShowSeeAll()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                if (it)
                    seeAllProjectsButton.show()
                else
                    seeAllProjectsButton.hide()
            }
        viewModel.loadProject(id)
    }

    /**
     * Rebuilds the links and attachments lists on each project emission, so a later emission
     * replaces what the strips showed. It also shows or hides each section.
     */
    private fun bindProject(project: Project) {
        bindHeader(project)
        val links: MutableList<Link> = ArrayList()
        val files: MutableList<Attachment> = ArrayList()

        // Video links and videos are rebuilt as Link and Attachment so they can join the regular
        // links and files, because SlimAdapter picks a row layout by item class.
        var videoLinks: List<Link> = project.videoLinks.orEmpty().map {
            Link(
                name = it.name,
                url = it.url,
                type = it.type
            )
        }
        var videos: List<Attachment> = project.videos.orEmpty().map {
            Attachment(
                id = it.id,
                originalName = it.originalName,
                url = it.url,
                mimeType = it.mimeType
            )
        }

        // Only the first video, or else the first video link, is listed
        when {
            // When hasVideos is true only the videos are trimmed to one, and every video link is
            // still added. Example: hasVideos false, hasVideoLinks true, 2 links and 3 video links
            // give 2 + 1 = 3 links.
            project.hasVideos -> {
                videos = videos.take(1)
            }
            project.hasVideoLinks -> {
                videoLinks = videoLinks.take(1)
            }
        }

        // Regular links come first and video links follow; files are ordered the same way, with
        // videos after the files.
        links.addAll(project.links)
        links.addAll(videoLinks)

        linksAdapter.updateData(links)

        files.addAll(project.files)
        files.addAll(videos)
        attachmentsAdapter.updateData(files)

        imageAdapter.updateData(project.images)

        if (links.isNotEmpty()) {
            // The count goes into the label string, so the example above formats R.string.links
            // with 3.
            linksLabelView.text = getString(R.string.links, links.size)
            linksView.show()
        } else {
            linksView.hide()
        }

        if (files.isNotEmpty()) {
            attachmentsLabelView.text = getString(R.string.attachments, files.size)
            attachmentsView.show()
        } else {
            attachmentsView.hide()
        }

        // Images need no extra entries, so the project's image list is used unchanged.
        if (project.images.isNotEmpty()) {
            imagesRecyclerView.show()
        } else {
            imagesRecyclerView.hide()
        }
    }

    /**
     * Takes HasProjectInfo so that both the parcelled tile (before loading) and the full Project
     * can fill the header; bindProject calls it again and overwrites the early values.
     */
    private fun bindHeader(header: HasProjectInfo) {
        titleTextView.text = header.title.htmlToSpanned()

        // The clicked issuerId argument is not used: dispatch goes by issuerType, and the
        // open*Details methods read the presenter's issuer id.
        headerView.bind(header, true, object : WatchlistHeaderView.OnIssuerClickListener {
            override fun onIssuerSelected(issuerId: Int, issuerType: IssuerType) {
                when (issuerType) {
                    IssuerType.COMPANY -> openCompanyDetails()
                    IssuerType.FUND -> openFundDetails()
                    IssuerType.FUND_MANAGER -> openWelleRioDetails()
                    IssuerType.STARTUP -> openStartupDetails()
                    else -> {}
                }
            }
        })

        bindDescription(header.description)

        // videoUrl is read from this header when the tap happens, and a null URL does nothing.
        // hasVideos chooses the native PlayerActivity; otherwise the URL opens in
        // WebViewPlayerActivity.
        playerView.setOnClickListener {
            val url = header.videoUrl
            if (url != null) {
                if (header.hasVideos) {
                    startActivity(
                        PlayerActivity.getVideoPlayerIntent(context!!, url, "", 0)
                    )
                } else {
                    WebViewPlayerActivity.start(url, context!!)
                }
            }
        }

        // The player area appears only when there is a thumbnail URL, even if videoUrl is set.
        if (header.videoImg != null) {
            GlideApp.with(this)
                .load(header.videoImg)
                .transforms(com.bumptech.glide.load.resource.bitmap.CenterCrop())
                .into(thumbnailView)
            playerView.show()
        } else {
            playerView.hide()
        }
    }

    /**
     * Reached only from DownloadResultListener after the presenter reports success. Saves the file
     * under its original name in the public Downloads directory, lists it in the Downloads UI and
     * posts a notification on completion.
     */
    private fun downloadAttachment(attachment: Attachment) {
        val request = DownloadManager.Request(Uri.parse(attachment.url))
        request.setTitle(attachment.originalName)
        request.setVisibleInDownloadsUi(true)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS, attachment.originalName
        )
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        downloadManager.enqueue(request)
    }

    private fun bindDescription(
        description: String?
    ) {
        // A null or empty description hides the view.
        if (description != null && description.isNotEmpty()) {
            descriptionTextView.text = description.htmlToSpanned()
            descriptionTextView.show()
            BetterLinkMovementMethod.linkifyHtml(descriptionTextView)
                .setOnLinkClickListener { _, url ->
                    // Links without a scheme are opened over https
                    val fullUrl = if (!url.startsWith("http://") && !url.startsWith("https://"))
                        "https://$url"
                    else
                        url
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
                    startActivity(intent)
                    true
                }
        } else {
            descriptionTextView.hide()
        }
    }

    private fun setupImagesList() {
        // Each strip setup needs an attached context and throws NullPointerException itself when
        // there is none.
        imagesRecyclerView.layoutManager =
            LinearLayoutManager(
                context ?: throw NullPointerException(),
                RecyclerView.HORIZONTAL,
                false
            )

        imageAdapter = SlimAdapter.create().apply {
            register<Attachment>(R.layout.item_new_image) { item, injector ->
                injector.with<ImageView>(R.id.imageView) {
                    // Each image is centre-cropped and then rounded by the
                    // company_logo_corner_radius integer, converted from dp to pixels.
                    GlideApp.with(context ?: throw NullPointerException())
                        .load(item.url)
                        .transforms(
                            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            RoundedCorners(
                                resources.getInteger(R.integer.company_logo_corner_radius)
                                    .dpToPixels(context ?: throw NullPointerException())
                            )
                        )
                        .into(it as ImageView)
                }
                injector.clicked(R.id.imageView) {
                    // Opens the gallery with items the presenter builds around the tapped image,
                    // titled with the issuer name; skipped if the fragment has lost its context.
                    context?.let { context ->
                        SwipeGalleryActivity.start(
                            context,
                            viewModel.buildSwipeGalleryItems(item),
                            viewModel.getIssuerName()
                        )
                    }
                }
            }

        }.also {
            it.attachTo(imagesRecyclerView)
        }
    }

    private fun setupLinksList() {
        linksRecyclerView.layoutManager =
            LinearLayoutManager(
                context ?: throw NullPointerException(),
                RecyclerView.HORIZONTAL,
                false
            )

        linksAdapter = SlimAdapter.create().apply {
            register<Link>(R.layout.item_link) { item, injector ->
                injector.text(R.id.linkTextView, item.name)
                // Opens the raw link URL with ACTION_VIEW. Unlike description links, no https
                // scheme is added here.
                injector.clicked(R.id.itemView) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
                    startActivity(intent)
                }
            }
        }.also {
            it.attachTo(linksRecyclerView)
        }
    }

    private fun setupAttachmentsList() {
        attachmentsRecyclerView.layoutManager =
            LinearLayoutManager(
                context ?: throw NullPointerException(),
                RecyclerView.HORIZONTAL,
                false
            )

        attachmentsAdapter = SlimAdapter.create().apply {
            // Attachment rows reuse the link layout; AttachmentBinder fills it with the file name
            // and a type icon.
            register<Attachment>(R.layout.item_link, AttachmentBinder())
        }.also {
            it.attachTo(attachmentsRecyclerView)
        }
    }

    private fun setupOtherProjectsList() {
        // Fixed size tells the RecyclerView that data changes do not alter its own dimensions, so
        // it can skip re-measuring itself.
        otherProjectsRecyclerView.setHasFixedSize(true)
        otherProjectsRecyclerView.layoutManager =
            LinearLayoutManager(
                context ?: throw NullPointerException(),
                RecyclerView.VERTICAL,
                false
            )

        otherAdapter = SlimAdapter.create().apply {
            register<WatchlistTile>(R.layout.item_other_watchlist) { item, injector ->
                injector.text(R.id.titleTextView, item.title)
                // Every row in this list is labelled as a project, in the projects colour,
                // whatever the tile's type.
                injector.with<TextView>(R.id.typeView) {
                    (it as TextView).setTextColor(
                        ContextCompat.getColor(
                            context ?: throw NullPointerException(),
                            R.color.colorProjects
                        )
                    )
                    (it as TextView).setText(R.string.project)
                }
                // DescriptionBinder fills the row's description or hides it when the tile's
                // description is null.
                injector.with<TextView>(
                    R.id.descriptionTextView,
                    DescriptionBinder(item)
                )
                injector.with<ImageView>(
                    R.id.logoImageView
                ) { view ->
                    context?.let { context ->
                        val request = GlideApp.with(context)
                            .load(item.logoUrl)
                        request.applyCenterInsideRounded(context)
                        request.into(view as ImageView)
                    }
                    // A new listener is set on each bind. It routes the tile's own issuerId by the
                    // tile's issuerType, whereas the header uses the presenter's id; other types
                    // do nothing.
                    view.setOnClickListener {
                        when (item.issuerType) {
                            IssuerType.FUND -> (activity as CountListener).onCountChanged(
                                item.issuerId
                            )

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
                // The cast to WatchlistTileProject throws ClassCastException for any other
                // WatchlistTile subtype.
                injector.clicked(R.id.otherNewsItem) {
                    (activity as ProjectTileListener).onProjectTileClick(item as WatchlistTileProject)
                }
            }
        }.also {
            it.attachTo(otherProjectsRecyclerView)
        }
    }

    /**
     * An inner class, so its click listener can reach the fragment's viewModel and
     * downloadAttachment.
     */
    inner class AttachmentBinder : SlimInjector<Attachment> {

        override fun onInject(item: Attachment, injector: IViewInjector<*>) {
            // Picks the icon by substring, checking "image" first: "image/png" gives the picture
            // icon, "video/mp4" the video icon and "application/pdf" the file icon.
            val imgResId = when {
                item.mimeType.contains("image") -> R.drawable.android_picture
                item.mimeType.contains("video") -> R.drawable.android_video
                else -> R.drawable.android_file
            }
            injector.text(R.id.linkTextView, item.originalName)
            injector.image(R.id.linkImageView, imgResId)
            injector.clicked(R.id.itemView, AttachmentClickListener(item))
        }

        inner class AttachmentClickListener(private val attachment: Attachment) :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Each tap asks the presenter for storage permission again. The download starts
                // only when the emitted value is true, and the subscription ends at DESTROY_VIEW.
                viewModel.requestStoragePermission()
                    .bindUntilEvent(this@ProjectDetailsFragment, FragmentEvent.DESTROY_VIEW)
                    .subscribe(DownloadResultListener())
            }

            inner class DownloadResultListener : Consumer<Boolean> {
                override fun accept(success: Boolean) {
                    if (success) {
                       downloadAttachment(attachment)
                    }
                }
            }
        }
    }

    /**
     * EXTRA_ID and EXTRA_PROJECT are the argument keys read in onViewCreated; the FRAGMENT_* tags
     * are what navigateBack looks for to choose between popping the back stack and opening the
     * watchlist.
     */
    companion object {
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_PROJECT = "EXTRA_PROJECT"

        const val FRAGMENT_WATCHLIST = "Watchlist"
        const val FRAGMENT_NOTIFICATIONS = "Notifications"

    }
}
