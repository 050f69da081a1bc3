/*
 * Shows one event: a header, address, description, date, links, attachments and a list of other
 * events. The header is drawn first from a watchlist tile passed in the arguments, then again from
 * the full event the view model loads. onViewCreated sets up the click handlers and the three
 * adapters, then subscribes to the view model's streams before asking it to load, and every
 * subscription ends when the view is destroyed. eventInfo is the shared state: bindHeader sets it,
 * and bindDate and the calendar, map and issuer clicks read it when they run. The date toggles
 * only save a choice, and the redraw comes back through the display type stream.
 */
package app.event.view

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import ui.base.fragment.BaseViewModelFragment
import app.di.issuer.DescriptionBinder
import app.main.MainTab
import app.main.util.CalendarIntentFactory
import app.main.util.applyCenterInsideRounded
import app.main.util.hide
import app.main.util.htmlToSpanned
import app.main.util.openMap
import app.main.util.openUrl
import app.main.util.show
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.events.Event
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.events.HasEventInfo
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import app.watchlist.callback.IndexChangeListener
import app.watchlist.callback.CountListener
import app.watchlist.callback.RemovalListener
import app.watchlist.callback.WatchlistEventListener
import app.watchlist.callback.PositionListener
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.view.WatchlistHeaderView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_event_details.*
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class EventDetailsFragment : BaseViewModelFragment<EventViewModel>() {

    private lateinit var linksAdapter: SlimAdapter
    private lateinit var attachmentsAdapter: SlimAdapter
    private lateinit var otherAdapter: SlimAdapter

    private lateinit var downloadManager: DownloadManager

    /**
     * One formatter for the whole fragment, whose time zone bindDate resets before every format.
     * The pattern gives the day, a short English month, a four-digit year and a 12-hour time with
     * AM or PM.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.US)

    /**
     * The tile or event on screen, and the display type last emitted by the preference; the date
     * is drawn again when either changes.
     */
    private var eventInfo: HasEventInfo? = null
    /**
     * Stays LOCAL until the display type stream first emits, so a header bound from the argument
     * tile is dated in the device zone until then.
     */
    private var dateDisplayType: EventDateDisplayType = EventDateDisplayType.LOCAL

    /**
     * Must be EventViewModel: AppComponentBuilder gives this fragment a factory that holds a
     * provider for that class only.
     */
    override val viewModelClass: Class<EventViewModel> = EventViewModel::class.java

    override val layoutId: Int = R.layout.fragment_event_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for the life of the view; enqueueDownload hands every attachment request to it.
        downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Runs before observeViewModel because it creates the lateinit adapters that the event and
        // other-events subscribers write to; an earlier emission would hit an uninitialized
        // property.
        setupListeners()
        // EXTRA_ID wins over EXTRA_EVENT; with neither nothing is loaded.
        val id = arguments?.getInt(EXTRA_ID, -1)
        val event = arguments?.getParcelable<WatchlistTileEvent>(EXTRA_EVENT)
        if (id != null && id != -1) {
            observeViewModel(id)
        } else if (event != null) {
            // The tile already carries header data, so it is drawn at once; bindEvent redraws the
            // header when the full event for event.itemId arrives.
            bindHeader(event)
            observeViewModel(event.itemId)
        }
    }

    override fun onDestroyView() {
        // The adapters are fields that outlive the view, so each RecyclerView lets go of its
        // adapter before the views are torn down; the next onViewCreated builds new adapters.
        attachmentsRecyclerView.adapter = null
        linksRecyclerView.adapter = null
        otherEventsRecyclerView.adapter = null
        super.onDestroyView()
    }

    private fun setupListeners() {
        toolbar.setNavigationOnClickListener { handleBack() }
        seeAllEventsButton.setOnClickListener { navigateToMain() }
        // Saving alone changes nothing on screen; the date is redrawn when observeDateDisplayType
        // delivers the saved value to the subscriber in observeViewModel.
        eventDateDisplayLocalButton.setOnClickListener {
            viewModel.saveDateDisplayType(EventDateDisplayType.LOCAL)
        }
        eventDateDisplayEventButton.setOnClickListener {
            viewModel.saveDateDisplayType(EventDateDisplayType.EVENT)
        }
        eventAddButton.setOnClickListener {
            // Before any header is bound, eventInfo is null and the click does nothing; otherwise
            // the calendar intent is built from the event on screen at click time.
            eventInfo?.let { startActivityOrShowError(CalendarIntentFactory.createCalendarIntent(it)) }
        }
        addressTextView.setOnClickListener {
            // Does nothing while eventInfo or its address is null; bindHeader also hides this row
            // when the address is blank.
            eventInfo?.fullAddress?.let { address -> context?.openMap(address) }
        }
        // One listener for the header's company name and logo. It reads eventInfo when clicked, so
        // it follows the latest bound event, next to the listener bindHeader passes to
        // headerView.bind.
        val issuerClick = View.OnClickListener { eventInfo?.let { openIssuer(it.issuerId, it.issuerType) } }
        headerView.findViewById<View>(R.id.companyNameTextView).setOnClickListener(issuerClick)
        headerView.findViewById<View>(R.id.logoImageView).setOnClickListener(issuerClick)
        // These three create the adapters and attach them, replacing any adapters from an earlier
        // view.
        setupLinks()
        setupAttachments()
        setupOtherEvents()
    }

    /**
     * The host activity must implement the four issuer callbacks; the casts throw otherwise.
     */
    private fun openIssuer(issuerId: Int, issuerType: IssuerType?) {
        // Each known issuer type goes to a different host callback, with the same id; null and any
        // other type fall through and do nothing.
        when (issuerType) {
            IssuerType.COMPANY -> (activity as IndexChangeListener).onIndexChanged(issuerId)
            IssuerType.FUND -> (activity as CountListener).onCountChanged(issuerId)
            IssuerType.FUND_MANAGER -> (activity as RemovalListener).onItemRemoved(issuerId)
            IssuerType.STARTUP -> (activity as PositionListener).onPositionSelected(issuerId)
            else -> {
            }
        }
    }

    /**
     * as? gives null when the host is not MainActivity, and then nothing happens.
     */
    private fun navigateToMain() {
        (activity as? MainActivity)?.openWatchlist()
    }

    private fun setupLinks() {
        linksRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        linksAdapter = SlimAdapter.create().apply {
            register<Link>(R.layout.item_link) { item, injector ->
                injector.text(R.id.linkTextView, item.name)
                injector.clicked(R.id.itemView) { requireContext().openUrl(item.url) }
            }
        }.also {
            it.attachTo(linksRecyclerView)
        }
    }

    private fun setupAttachments() {
        attachmentsRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        attachmentsAdapter = SlimAdapter.create().apply {
            register<Attachment>(R.layout.item_link, AttachmentBinder())
        }.also {
            it.attachTo(attachmentsRecyclerView)
        }
    }

    /**
     * inner, so the binder can reach the fragment's viewModel, enqueueDownload, and the fragment
     * itself for bindUntilEvent.
     */
    inner class AttachmentBinder : SlimInjector<Attachment> {
        override fun onInject(item: Attachment, injector: IViewInjector<*>) {
            // Picks the icon by substring, checking image first: image/png gets the picture icon,
            // video/mp4 the video icon, and application/pdf the generic file icon.
            val icon = when {
                item.mimeType.contains("image") -> R.drawable.android_picture
                item.mimeType.contains("video") -> R.drawable.android_video
                else -> R.drawable.android_file
            }
            // Shares item_link with the links list, so the same view ids are filled.
            injector.text(R.id.linkTextView, item.originalName)
            injector.image(R.id.linkImageView, icon)
            // The file is downloaded only once the storage permission is granted.
            injector.clicked(R.id.itemView) {
                // The permission request is bound to DESTROY_VIEW, so a grant that arrives after
                // the view is gone enqueues nothing. A denial also does nothing, and every click
                // asks again.
                viewModel.requestStoragePermission()
                    .bindUntilEvent(this@EventDetailsFragment, FragmentEvent.DESTROY_VIEW)
                    .subscribe(Consumer { granted -> if (granted) enqueueDownload(item) })
            }
        }
    }

    private fun enqueueDownload(attachment: Attachment) {
        // The file is saved under originalName in the public Downloads directory, listed in the
        // Downloads UI and scanned for media, and its notification stays after completion.
        val request = DownloadManager.Request(Uri.parse(attachment.url))
        request.setTitle(attachment.originalName)
        request.setVisibleInDownloadsUi(true)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, attachment.originalName)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The returned download id is not kept, so this fragment never tracks or cancels the
        // download.
        downloadManager.enqueue(request)
    }

    private fun setupOtherEvents() {
        // Tells RecyclerView that adapter changes don't alter the list's own size, so updates can
        // skip relayout of the list itself.
        otherEventsRecyclerView.setHasFixedSize(true)
        otherEventsRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        otherAdapter = SlimAdapter.create().apply {
            register<WatchlistTile>(R.layout.item_other_watchlist) { item, injector ->
                injector.text(R.id.titleTextView, item.title.htmlToSpanned())
                // Every row gets the same event label and events colour, whatever the tile.
                injector.with<TextView>(R.id.typeView) {
                    (it as TextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorEvents))
                    it.setText(R.string.event)
                }
                injector.with<TextView>(R.id.descriptionTextView, DescriptionBinder(item))
                // The logo opens the issuer of this tile, not of the event on screen.
                injector.with<ImageView>(R.id.logoImageView) { view ->
                    context?.let { context ->
                        val request = GlideApp.with(context).load(item.logoUrl)
                        // Loading is skipped when the fragment has no context, but the click
                        // listener below is still set.
                        request.applyCenterInsideRounded(context)
                        request.into(view as ImageView)
                    }
                    // Set on every bind, replacing the listener left from the row's previous tile.
                    view.setOnClickListener { openIssuer(item.issuerId, item.issuerType) }
                }
                // Every tile in this list must be a WatchlistTileEvent; the cast throws otherwise.
                injector.clicked(R.id.otherNewsItem) {
                    (activity as WatchlistEventListener).onEventTile(item as WatchlistTileEvent)
                }
            }
        }.also {
            it.attachTo(otherEventsRecyclerView)
        }
    }

    /**
     * All streams are subscribed before loadEvent, so the view is listening when the load emits.
     */
    private fun observeViewModel(id: Int) {
        // Only shows notFoundView; nothing here hides it again.
        viewModel.notFound
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { notFoundView.show() }
        viewModel.event
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { bindEvent(it) }
        // Writes straight to otherAdapter, which setupOtherEvents must already have created.
        viewModel.otherEvents
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { otherAdapter.updateData(it) }
        viewModel.seeAll
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { if (it) seeAllEventsButton.show() else seeAllEventsButton.hide() }
        // Every emission stores the type and redraws. If no event is bound yet, bindDate returns
        // early, and the stored type is used when bindHeader later calls it.
        viewModel.observeDateDisplayType()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                dateDisplayType = it
                bindDate()
            }
        // Called last, after every subscriber is attached.
        viewModel.loadEvent(id)
    }

    private fun bindEvent(event: Event) {
        // The header goes first, so eventInfo and the date reflect the full event.
        bindHeader(event)
        // Both adapters are updated even when a list is empty, which clears rows left from an
        // earlier event.
        linksAdapter.updateData(event.links)
        attachmentsAdapter.updateData(event.files)
        if (event.links.isNotEmpty()) {
            // The count goes into the label: three links give getString(R.string.links, 3). An
            // empty list hides the whole section instead.
            linksLabelView.text = getString(R.string.links, event.links.size)
            linksView.show()
        } else {
            linksView.hide()
        }
        if (event.files.isNotEmpty()) {
            attachmentsLabelView.text = getString(R.string.attachments, event.files.size)
            attachmentsView.show()
        } else {
            attachmentsView.hide()
        }
    }

    private fun bindHeader(event: HasEventInfo) {
        // Set before anything else, because bindDate at the end and the click listeners read it.
        eventInfo = event
        titleTextView.text = event.title.htmlToSpanned()
        // The listener passes the issuer on to openIssuer, the same path the name and logo clicks
        // take.
        headerView.bind(event, true, object : WatchlistHeaderView.OnIssuerClickListener {
            override fun onIssuerSelected(issuerId: Int, issuerType: IssuerType) {
                openIssuer(issuerId, issuerType)
            }
        })
        val address = event.fullAddress
        // A null, empty or whitespace-only address hides the row; otherwise the text is set before
        // the row is shown.
        if (address.isNullOrBlank()) {
            addressHorizontalScrollView.hide()
        } else {
            addressTextView.text = address
            addressHorizontalScrollView.show()
        }
        setDescription(event.description)
        // Redraws the date for the new event with the current display type.
        bindDate()
    }

    /**
     * LOCAL shows the time in the device zone, EVENT in the event's own zone.
     */
    private fun bindDate() {
        // There is nothing to draw until bindHeader has set an event.
        val event = eventInfo ?: return
        val selected = if (dateDisplayType == EventDateDisplayType.LOCAL) eventDateDisplayLocalButton else eventDateDisplayEventButton
        val other = if (dateDisplayType == EventDateDisplayType.LOCAL) eventDateDisplayEventButton else eventDateDisplayLocalButton
        // Both cases set the zone on the shared formatter before it formats. An id that
        // TimeZone.getTimeZone doesn't recognise yields GMT.
        dateFormat.timeZone = when (dateDisplayType) {
            EventDateDisplayType.LOCAL -> TimeZone.getDefault()
            EventDateDisplayType.EVENT -> TimeZone.getTimeZone(event.timezone)
        }
        // The chosen button gets the filled background and white text; the other loses its
        // background and takes the events colour.
        selected.setBackgroundResource(R.drawable.date_display_background_selected)
        selected.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
        other.setBackgroundResource(0)
        other.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorEvents))
        // For example, a utcDate at 12:00 UTC with EVENT selected and event.timezone Asia/Tokyo
        // formats with the time 09:00 PM.
        eventDateTextView.text = dateFormat.format(event.utcDate)
    }

    private fun setDescription(description: String?) {
        // Null or empty hides the view; unlike the address, whitespace alone is still shown.
        if (description != null && description.isNotEmpty()) {
            descriptionTextView.text = description.htmlToSpanned()
            descriptionTextView.show()
            // linkifyHtml makes the spans clickable and sends clicks to the listener below.
            BetterLinkMovementMethod.linkifyHtml(descriptionTextView)
                .setOnLinkClickListener { _, url ->
                    val fullUrl = if (!url.startsWith("http://") && !url.startsWith("https://"))
                        "https://$url"
                    else
                        url
                    requireContext().openUrl(fullUrl)
                    // Returning true tells BetterLinkMovementMethod the click is handled, so it
                    // does not open the link itself.
                    true
                }
        } else {
            descriptionTextView.hide()
        }
    }

    /**
     * Pops back to a Watchlist or Notifications tab still held by the fragment manager; otherwise
     * opens the watchlist.
     */
    private fun handleBack() {
        // Without a fragment manager, the back press does nothing.
        val fragmentManager = fragmentManager ?: return
        // Tabs are looked up by their MainTab enum name used as the tag; either one being present
        // is enough to pop.
        val isWatchlistFound =
            fragmentManager.findFragmentByTag(MainTab.Watchlist.name) != null
                    || fragmentManager.findFragmentByTag(MainTab.Notifications.name) != null
        if (isWatchlistFound) {
            // Pops the top back stack entry of this fragment's manager.
            fragmentManager.popBackStack()
        } else {
            navigateToMain()
        }
    }

    /**
     * Argument keys read in onViewCreated: an Int id, or a parcelable WatchlistTileEvent.
     */
    companion object {
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_EVENT = "EXTRA_EVENT"
    }
}
