/*
 * Shows a paged, pull-to-refresh list of event tiles for the watchlist source passed in the
 * fragment's arguments. The view model is built with that source, and three of its streams drive
 * the screen. The refresh-state and load-more streams each redraw the tiles from the view model's
 * current watchlist on Done. The date-display stream redraws them whenever that list isn't empty.
 * The scroll listener is detached while a page load runs, so paging requests go out one at a time.
 * Create the fragment through newInstance, because the view model reads its source from the
 * arguments bundle.
 */
package app.company.events2

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvilor.android.R
import app.network.api.UiState
import ui.base.fragment.BaseFragment
import app.main.PaginationScrollListener
import app.main.util.CalendarIntentFactory
import app.main.util.makeInvisible
import app.rx2.SchedulerUtils
import app.main.util.show
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import app.watchlist.callback.WatchlistEventListener
import app.di.watchlist.WatchlistAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_company_details_events.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CompanyEventsFragment : BaseFragment(),
    WatchlistAdapter.WatchlistListener,
    WatchlistAdapter.AddEventListener,
    WatchlistAdapter.ShareListener,
    PaginationScrollListener.OnLoadMoreListener {

    override val layoutId: Int = R.layout.fragment_company_details_events

    /**
     * Built lazily with the source read from the arguments. getEventsSource yields null when the
     * argument is absent or isn't a WatchlistSource.
     */
    private val viewModel: WatchlistViewModel by viewModel {
        parametersOf(getEventsSource())
    }

    /**
     * The trailing lambda forwards date-display changes from the adapter to the view model, whose
     * display-type stream then redraws the tiles.
     */
    private val eventsAdapter: WatchlistAdapter = WatchlistAdapter(this, this, this) {
        onDateDisplayTypeChanged(it)
    }

    private var canLoadMore = false
    /**
     * The same instance is used by setupRecyclerView and setScrollListenerActive, so a removal
     * always finds the listener that was added.
     */
    private val paginationListener = PaginationScrollListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before any view exists, so recreating the view doesn't
        // repeat it.
        viewModel.markInitialized()
    }

    override fun onLoadMore() {
        viewModel.loadMore()
    }

    override val needsInjection: Boolean get() {
        return canLoadMore
    }

    private fun getEventsSource(): WatchlistSource? {
        return arguments?.get(EXTRA_EVENTS_SOURCE) as? WatchlistSource
    }

    override fun onDestroyView() {
        // Clearing the adapter unregisters the RecyclerView from it, so the adapter, which lives
        // as long as the fragment, keeps no hold on the destroyed view.
        eventsRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        eventsRecyclerView.adapter = eventsAdapter
        val linearLayoutManager = LinearLayoutManager(context)
        eventsRecyclerView.layoutManager = linearLayoutManager
        // context!! throws if the fragment is detached; it is attached here because this runs from
        // onViewCreated.
        eventsPullToRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))

        eventsPullToRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        // The listener gets the same layout manager the RecyclerView uses. It is not added to the
        // RecyclerView here, so paging starts only once a later state attaches it.
        paginationListener.layoutManager = linearLayoutManager
        paginationListener.listener = this
    }

    private fun observeViewModel() {
        // Every subscription is bound to DESTROY_VIEW, so it ends before the view's widgets go
        // away, and each new view subscribes again.
        viewModel.observeEventsState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                onRefreshState(it)
            }

        viewModel.observeLoadMoreEventsState()
            .skip(1)
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                renderLoadState(it)
            }
        // There is no scheduler switch here, so tiles are redrawn on whatever thread emits the
        // display type. The filter stops an empty watchlist from reaching the adapter.
        viewModel.observeEventDateDisplayType()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .filter {
                viewModel.getWatchlist().isNotEmpty()
            }
            .subscribe {
                showTiles(viewModel.getWatchlist())
            }
    }

    private fun setScrollListenerActive(active: Boolean) {
        if (active) {
            // Removing before adding keeps the listener from being registered twice when several
            // states in a row ask for it to be active.
            eventsRecyclerView.removeOnScrollListener(paginationListener)
            eventsRecyclerView.addOnScrollListener(paginationListener)
        } else {
            eventsRecyclerView.removeOnScrollListener(paginationListener)
        }
    }

    /**
     * For load-more states, Loading shows the spinner and detaches paging so no second page is
     * requested mid-load. Every other state hides the spinner and re-attaches paging, so scrolling
     * again retries.
     */
    private fun renderLoadState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                showErrorDialog()
                progressBar.makeInvisible()
                setScrollListenerActive(active = true)
            }
            is UiState.Loading -> {
                progressBar.show()
                setScrollListenerActive(active = false)
            }
            is UiState.Done -> {
                progressBar.makeInvisible()
                showTiles(viewModel.getWatchlist())
                setScrollListenerActive(active = true)
            }
            is UiState.Offline -> {
                showDefaultError()
                progressBar.makeInvisible()
                setScrollListenerActive(active = true)
            }
        }
    }

    /**
     * For refresh states, only Done re-attaches paging. Error and Offline stop the refresh
     * indicator but leave the listener as it was, and Loading changes nothing.
     */
    private fun onRefreshState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                showErrorDialog()
                eventsPullToRefreshLayout.isRefreshing = false
            }
            is UiState.Loading -> {

            }
            is UiState.Done -> {
                eventsPullToRefreshLayout.isRefreshing = false
                showTiles(viewModel.getWatchlist())
                setScrollListenerActive(active = true)
            }
            is UiState.Offline -> {
                showDefaultError()
                eventsPullToRefreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * The adapter is always handed the view model's full current watchlist, not just the newly
     * loaded page.
     */
    private fun showTiles(tiles: List<WatchlistTile>) {
        eventsAdapter.setTiles(tiles)
    }

    /**
     * Assumes the host activity implements WatchlistEventListener. Any other host throws a
     * ClassCastException.
     */
    override fun onEventClick(event: WatchlistTileEvent) {
        (activity as WatchlistEventListener).onEventTile(event)
    }

    override fun onAddEvent(event: WatchlistTileEvent) {
        startActivityOrShowError(CalendarIntentFactory.createCalendarIntent(event))
    }

    fun onDateDisplayTypeChanged(dateDisplayType: EventDateDisplayType) {
        viewModel.setDateDisplayType(dateDisplayType)
    }

    // Not handled on this screen
    override fun onVideoClick(videoUrl: String?, automatically: Boolean) {

    }

    // Not handled on this screen
    override fun onShare(url: String) {

    }

    // Not handled on this screen
    override fun onIssuerClick(issuerId: Int, issuerType: IssuerType) {

    }

    // Not handled on this screen
    override fun onProjectClick(project: WatchlistTileProject) {

    }

    // Not handled on this screen
    override fun onNewsClick(news: WatchlistTileNews) {

    }

    companion object {
        private const val EXTRA_EVENTS_SOURCE = "EXTRA_EVENTS_SOURCE"
        /**
         * The source is stored with putSerializable and read back with a safe cast in
         * getEventsSource.
         */
        fun newInstance(eventsSource: WatchlistSource): CompanyEventsFragment {
            val fragment = CompanyEventsFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(EXTRA_EVENTS_SOURCE, eventsSource)
            }
            return fragment
        }
    }
}
