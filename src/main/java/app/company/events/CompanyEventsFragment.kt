/*
 * Lists watchlist tiles for one issuer with pull-to-refresh and paging, driven by a view model.
 * onCreate copies the issuer id and type from the arguments into the view model. onViewCreated
 * wires up the list and then subscribes to three view model streams until the view is destroyed.
 * Refresh and load-more states drive the swipe indicator, the progress bar and the scroll
 * listener, and a Done state pushes the view model's tiles into the adapter. Event taps go to the
 * activity as a WatchlistEventListener, and adding an event launches a calendar intent.
 */
package app.company.events

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.watchlist.WatchlistAdapter
import app.main.PaginationScrollListener
import app.main.util.CalendarIntentFactory
import app.main.util.makeInvisible
import app.main.util.show
import app.network.api.UiState
import app.rx2.SchedulerUtils
import ui.base.fragment.BaseViewModelFragment
import com.lanvilor.android.R
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import app.watchlist.callback.WatchlistEventListener
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_company_details_events.*

class CompanyEventsFragment : BaseViewModelFragment<WatchlistEventsViewModel>(),
    WatchlistAdapter.WatchlistListener,
    WatchlistAdapter.AddEventListener, WatchlistAdapter.ShareListener, PaginationScrollListener.OnLoadMoreListener {

    override val viewModelClass: Class<WatchlistEventsViewModel> = WatchlistEventsViewModel::class.java

    @Inject
    lateinit var watchlistRecyclerViewAdapter: WatchlistAdapter
    @Inject
    lateinit var loadMoreRecyclerListener : PaginationScrollListener

    override val layoutId: Int = R.layout.fragment_company_details_events

    override fun onDestroyView() {
        eventsRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The -1 and empty defaults apply only when there is no arguments bundle; if the bundle
        // exists but lacks the key, Bundle.getInt returns 0.
        viewModel.issuerId = arguments?.getInt("EXTRA_ISSUER_ID") ?: -1
        viewModel.issuerType = arguments?.getString("EXTRA_ISSUER_TYPE_STRING") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupEventsList()
        observeViewModel()
    }

    private fun observeViewModel() {
        // ioToMain delivers states on the main thread, and binding to DESTROY_VIEW disposes the
        // subscriptions with the view, so a recreated view subscribes afresh in onViewCreated.
        viewModel.eventsState.compose(SchedulerUtils.ioToMain()).bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe(::dispatchEventsState)
        // skip(1) drops the state the subject replays on subscribe, so only new load-more states are handled.
        viewModel.loadMoreEventsState.skip(1).compose(SchedulerUtils.ioToMain()).bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe(::dispatchMoreEventsState)
        // A change of date display redraws the loaded tiles and is skipped while none are loaded;
        // no scheduler is composed here, so the handler runs on whatever thread emits.
        viewModel.eventDateDisplayType
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .filter { viewModel.watchlistTiles.isNotEmpty() }
            .subscribe { _ ->
                showWatchlist(viewModel.watchlistTiles)
            }
    }

    private fun dispatchEventsState(uiState: UiState) {
        handleRefreshState(uiState)
    }

    private fun setupEventsList() {
        eventsRecyclerView.adapter = watchlistRecyclerViewAdapter
        val linearLayoutManager = LinearLayoutManager(context)
        eventsRecyclerView.layoutManager = linearLayoutManager

        // The !! throws if the fragment is detached; it is safe to call here from onViewCreated,
        // where the fragment is attached.
        eventsPullToRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        // A swipe calls refreshEvents, and its result comes back through eventsState into
        // handleRefreshState.
        eventsPullToRefreshLayout.setOnRefreshListener { viewModel.refreshEvents() }
        // The paging listener is configured here but is not added to the list;
        // setLoadMoreEnabled(true) adds it once a refresh or page load finishes.
        loadMoreRecyclerListener.layoutManager = linearLayoutManager
        loadMoreRecyclerListener.listener = this@CompanyEventsFragment
    }

    private fun dispatchMoreEventsState(uiState: UiState) {
        handleLoadMoreState(uiState)
    }

    // RecyclerView keeps scroll listeners in a list. Enable removes the listener before adding it,
    // so it is registered once.
    private fun setLoadMoreEnabled(enabled: Boolean) {
        if (enabled) {
            eventsRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
            eventsRecyclerView.addOnScrollListener(loadMoreRecyclerListener)
        } else {
            eventsRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
        }
    }

    private fun showWatchlist(items: List<WatchlistTile>) {
        watchlistRecyclerViewAdapter.setTiles(items)
    }

    override fun onProjectClick(project: WatchlistTileProject) {

    }

    override fun onEventClick(event: WatchlistTileEvent) {
        (activity as WatchlistEventListener).onEventTile(event)
    }

    override fun onVideoClick(videoUrl: String?, autoPlay: Boolean) {

    }

    override fun onNewsClick(news: WatchlistTileNews) {

    }

    override fun onIssuerClick(issuerId: Int, issuerType: IssuerType) {

    }

    override fun onAddEvent(event: WatchlistTileEvent) {
        startActivityOrShowError(CalendarIntentFactory.createCalendarIntent(event))
    }

    override fun onShare(url: String) {

    }

    override fun onLoadMore() {
        // The result comes back on loadMoreEventsState and is handled by handleLoadMoreState.
        viewModel.loadMoreEvents()
    }

    fun setDateDisplayType(dateDisplayType: EventDateDisplayType) {
        // This only updates the view model; the eventDateDisplayType subscription in
        // observeViewModel then redraws the list.
        viewModel.setEventDateDisplayType(dateDisplayType)
    }

    private fun handleLoadMoreState(uiState: UiState) {
        // Loading is the only state that keeps paging off; every other state hides the progress
        // bar and adds the scroll listener back.
        when (uiState) {
            is UiState.Content -> {
                showErrorDialog()
                progressBar.makeInvisible()
                setLoadMoreEnabled(true)
            }
            is UiState.Loading -> {
                progressBar.show()
                // Removing the listener while a page loads stops scrolling from firing more
                // onLoadMore calls until a later state adds it again.
                setLoadMoreEnabled(false)
            }
            is UiState.Done -> {
                progressBar.makeInvisible()
                // The whole tile list held by the view model is handed to the adapter, not just
                // the page that was just loaded.
                viewModel.watchlistTiles.let(::showWatchlist)
                setLoadMoreEnabled(true)
            }
            is UiState.Offline -> {
                showDefaultError()
                progressBar.makeInvisible()
                setLoadMoreEnabled(true)
            }
        }
    }

    private fun handleRefreshState(uiState: UiState) {
        // Loading needs no action because the swipe gesture itself starts the refresh indicator;
        // every other state turns that indicator off.
        when (uiState) {
            is UiState.Content -> {
                showErrorDialog()
                eventsPullToRefreshLayout.isRefreshing = false
            }
            is UiState.Loading -> {

            }
            is UiState.Done -> {
                // The tiles held by the view model are shown and paging is turned back on.
                eventsPullToRefreshLayout.isRefreshing = false
                viewModel.watchlistTiles.let(::showWatchlist)
                setLoadMoreEnabled(true)
            }
            is UiState.Offline -> {
                showDefaultError()
                eventsPullToRefreshLayout.isRefreshing = false
            }
        }
    }
}
