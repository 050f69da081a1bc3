/*
 * Shows a paginated watchlist of event, news and project tiles in a RecyclerView, driven by
 * WatchlistViewModel streams that stay subscribed until the view is destroyed. onViewCreated sets
 * up the list, subscribes to the view model, wires the toolbar search and places a filters
 * fragment in a child container. Debounced search text flows into the view model, and the view
 * model's state streams drive the status views, the adapter contents and whether the load-more
 * scroll listener is attached. Tile taps go to the host activity by casting it to listener
 * interfaces. The showSpinner flag links the new-publications banner click to the scroll-idle
 * handler, which reloads once the list is back at the top.
 */
package app.di.watchlist

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import ui.base.fragment.BaseViewModelFragment
import app.watchlist.callback.IndexChangeListener
import app.watchlist.callback.WatchlistEventListener
import app.watchlist.callback.FragmentLoader
import app.watchlist.callback.CountListener
import app.watchlist.callback.RemovalListener
import app.watchlist.callback.NewsTileListener
import app.watchlist.callback.ProjectTileListener
import app.watchlist.callback.PositionListener
import app.watchlist.callback.TileActionListener
import app.watchlist.callback.TileMarker
import app.filters.watchlist.WatchlistFiltersFragment
import app.main.MainTab
import app.main.PaginationScrollListener
import app.main.ShareIntents
import app.main.util.CalendarIntentFactory
import app.main.util.hide
import app.main.util.hideKeyboard
import app.main.util.show
import app.rx2.SchedulerUtils
import app.network.api.UiState
import com.appunite.appunitevideoplayer.PlayerActivity
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.lanvilor.android.R
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_watchlist.*
import java.util.concurrent.TimeUnit

class WatchlistFragment : BaseViewModelFragment<WatchlistViewModel>(),
    WatchlistAdapter.WatchlistListener,
    WatchlistAdapter.AddEventListener,
    WatchlistAdapter.ShareListener,
    PaginationScrollListener.OnLoadMoreListener,
    FragmentLoader,
    TileMarker {

    /**
     * Must be assigned before onViewCreated; setupRecyclerView reads it, and a lateinit read
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var watchlistRecyclerViewAdapter: WatchlistAdapter

    /**
     * The same instance is detached and reattached by setLoadMoreEnabled, so it must be set before
     * any view-model state arrives.
     */
    lateinit var loadMoreRecyclerListener: PaginationScrollListener

    private val layoutResId = R.layout.fragment_watchlist

    override val viewModelClass: Class<WatchlistViewModel>
        get() = WatchlistViewModel::class.java

    /**
     * Placed in the filtersWatchlist container by onViewCreated through loadFragment.
     */
    private val scrollTracker = WatchlistFiltersFragment()

    /**
     * Counts above this are shown as "9+" in the new-publications banner.
     */
    private val maxBadgeCount = 9

    /**
     * Built once per view in setupRecyclerView and reused for each scroll back to the top.
     */
    private lateinit var smoothScroller: RecyclerView.SmoothScroller

    override val layoutId: Int get() = layoutResId

    /**
     * Uses a nullable cast, so a host that is not a TileActionListener is simply not notified.
     */
    fun selectWatchlistTab() {
        (activity as? TileActionListener)?.onTileAction(MainTab.Watchlist)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeViewModel, because state handlers call setLoadMoreEnabled, which
        // attaches loadMoreRecyclerListener; that listener gets its layout manager and callback
        // here.
        setupRecyclerView()
        observeViewModel()
        setupProfileImage()
        setupSearchInput()
        setupSearchView()
        loadFragment(scrollTracker)
        selectWatchlistTab()
    }

    override fun onDestroyView() {
        // Clearing the adapter unregisters the RecyclerView from the adapter, which lives in a
        // field beyond the view.
        watchListRecyclerView.adapter = null
        watchListRecyclerView.clearOnScrollListeners()
        // Drops any pending scroll-to-top reload, so the next view does not reload on its first
        // idle scroll state.
        viewModel.showSpinner = false
        super.onDestroyView()
    }

    /**
     * Only reached while loadMoreRecyclerListener is attached, i.e. after
     * setLoadMoreEnabled(true).
     */
    override fun onLoadMore() {
        viewModel.loadNextPage()
    }

    /**
     * Replaces the content of filtersWatchlist through the child fragment manager and records the
     * transaction on the back stack, so back navigation can undo it.
     */
    override fun loadFragment(fragment: Fragment, tag: String?) {
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.filtersWatchlist, fragment)
        ft.addToBackStack(null)
        ft.commit()
    }

    /**
     * The host activity must implement WatchlistEventListener, or this cast throws
     * ClassCastException; the other tile handlers follow the same rule.
     */
    override fun onEventClick(tile: WatchlistTileEvent) {
        (activity as WatchlistEventListener).onEventTile(tile)
    }

    /**
     * The calendar intent goes through startActivityOrShowError instead of startActivity.
     */
    override fun onAddEvent(tile: WatchlistTileEvent) {
        val intent = CalendarIntentFactory.createCalendarIntent(tile)
        startActivityOrShowError(intent)
    }

    override fun onNewsClick(tile: WatchlistTileNews) {
        (activity as NewsTileListener).onNewsTileClick(tile)
    }

    override fun onProjectClick(tile: WatchlistTileProject) {
        (activity as ProjectTileListener).onProjectTileClick(tile)
    }

    /**
     * A null url is ignored; hasVideo selects PlayerActivity, otherwise the url opens in
     * WebViewPlayerActivity. context!! throws if the fragment is detached.
     */
    override fun onVideoClick(url: String?, hasVideo: Boolean) {
        if (url != null) {
            if (hasVideo) {
                val intent = PlayerActivity.getVideoPlayerIntent(context!!, url, "", 0)
                startActivity(intent)
            } else {
                WebViewPlayerActivity.start(url, context!!)
            }
        }
    }

    /**
     * Each of the four issuer types passes the id to a different host interface; the unchecked
     * cast throws ClassCastException if the activity lacks it.
     */
    override fun onIssuerClick(issuerId: Int, issuerType: IssuerType) {
        when (issuerType) {
            IssuerType.COMPANY -> {
                (activity as IndexChangeListener).onIndexChanged(issuerId)
            }
            IssuerType.FUND -> {
                (activity as CountListener).onCountChanged(issuerId)
            }
            IssuerType.STARTUP -> {
                (activity as PositionListener).onPositionSelected(issuerId)
            }
            IssuerType.FUND_MANAGER -> {
                (activity as RemovalListener).onItemRemoved(issuerId)
            }
        }
    }

    /**
     * The share intent is wrapped in a chooser titled with share_title.
     */
    override fun onShare(url: String) {
        val share = ShareIntents.createShareIntent(url, requireContext())
        startActivity(
            Intent.createChooser(share, getString(R.string.share_title))
        )
    }

    /**
     * The unchecked cast requires the host to be MainActivity.
     */
    private fun setupProfileImage() {
        profileImage.setOnClickListener {
            (activity as MainActivity).openUserProfile()
        }
    }

    /**
     * Text changes must pause for 500 ms before search runs, so typing "abc" quickly yields one
     * search("abc"). debounce emits off the main thread, hence observeOn before touching the view
     * model.
     */
    private fun setupSearchInput() {
        RxSearchView.queryTextChanges(searchViewToolbar)
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { search(it.toString()) }
    }

    private fun setupSearchView() {
        // The cast throws when context is null, since null cannot become SearchManager.
        val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchViewToolbar.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        searchViewToolbar.setSubmitButtonEnabled(false)
        // The SearchView's inner close button and text field are looked up by framework id name at
        // runtime.
        val closeButtonId = searchViewToolbar.context.resources.getIdentifier(
            "android:id/search_close_btn",
            null,
            null
        )
        (searchViewToolbar.findViewById<View>(closeButtonId) as ImageView).setOnClickListener {
            // Replaces the default close handling; clearing the query still emits through the
            // debounced stream, which then searches with "".
            activity?.hideKeyboard()
            clearSearch()
        }
        val editTextId = searchViewToolbar.context.resources.getIdentifier(
            "android:id/search_src_text",
            null,
            null
        )
        val editText = searchViewToolbar.findViewById<View>(editTextId) as EditText
        // The search key only hides the keyboard and returns true to consume the action; searching
        // is already driven by text changes. Other actions return false and keep default handling.
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    activity?.hideKeyboard()
                    true
                }
                else -> false
            }
        }
    }

    private fun setupRecyclerView() {
        watchListRecyclerView.adapter = watchlistRecyclerViewAdapter
        val layoutManager = LinearLayoutManager(context)
        watchListRecyclerView.layoutManager = layoutManager
        watchListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reload once the list has come to rest back at the top
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    viewModel.showSpinner &&
                    layoutManager.findFirstVisibleItemPosition() <= 1
                ) {
                    // Cleared before loading so one banner click yields exactly one reload; the
                    // check allows item 0 or 1 as the first visible position.
                    viewModel.showSpinner = false
                    viewModel.loadPage()
                }
            }
        })
        // context!! throws if the view is set up while detached.
        pullToRefreshLayoutWatchlist.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        pullToRefreshLayoutWatchlist.setOnRefreshListener {
            newPublicationsLayout.hide()
            // The banner is hidden first because a fresh first page replaces what it announced.
            viewModel.loadFirstPage()
        }

        smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                // Scrolls so the target item aligns with the top edge of the list.
                return SNAP_TO_START
            }

            override fun calculateTimeForScrolling(dx: Int): Int {
                val time = super.calculateTimeForScrolling(dx)
                // Caps each scroll time at 500 ms: a distance the base class would take 800 ms for
                // returns 500, while 300 ms stays 300.
                val max = Math.min(time, 500)
                return max
            }
        }

        // When findFirstVisibleItemPosition() reports 0 the first page is refreshed at once; otherwise showSpinner is set and
        // the list scrolls back, and the idle handler above reloads once it settles.
        newPublicationsLayout.setOnClickListener {
            newPublicationsLayout.hide()
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                viewModel.refreshFirstPage()
            } else {
                viewModel.showSpinner = true
                // The shared scroller is retargeted to position 0 before every start.
                smoothScroller.targetPosition = 0
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }

        // Only configures the pagination listener; it is attached to the RecyclerView later by
        // setLoadMoreEnabled.
        loadMoreRecyclerListener.setLayoutManager(layoutManager)
        loadMoreRecyclerListener.setListener(this)
    }

    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        // Re-sets tiles on a date display change only when there are tiles; the filter is checked
        // on each emission.
        viewModel.observeDateDisplayType()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .filter { viewModel.watchlistTiles.isNotEmpty() }
            .subscribe { refreshAdapter() }
        // First-page states replace adapter tiles, while the load-more stream below appends to
        // them.
        viewModel.observeWatchlistState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { handleState(it) }
        viewModel.observeLoadMoreState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { handleLoadMoreState(it) }
        viewModel.observeShowNewPublications()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { showNewPublications(it) }
        viewModel.observeClearSearch()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { clearSearch() }
        // Scrolls to the top whenever the view model asks, without changing showSpinner.
        viewModel.observeScrollUp()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { watchListRecyclerView.smoothScrollToPosition(0) }
    }

    private fun refreshAdapter() {
        watchlistRecyclerViewAdapter.setTiles(viewModel.watchlistTiles)
    }

    /**
     * Loading shows the pull-to-refresh spinner and detaches load-more so scrolling cannot request
     * another page mid-load; Done and Error reattach it through hideStatusViews; Empty goes to
     * showErrorState.
     */
    private fun handleState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                hideStatusViews()
                showErrorDialog()
            }
            is UiState.Done -> {
                hideStatusViews()
                refreshAdapter()
            }
            is UiState.Offline -> showNoInternet()
            is UiState.Loading -> {
                pullToRefreshLayoutWatchlist.isRefreshing = true
                setLoadMoreEnabled(false)
            }
            is UiState.Empty -> showErrorState()
        }
    }

    /**
     * Page loads use the progress bar instead of the refresh spinner. Empty has no branch here, so
     * it leaves the screen unchanged.
     */
    private fun handleLoadMoreState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                hideStatusViews()
                showErrorDialog()
            }
            is UiState.Done -> {
                hideStatusViews()
                watchlistRecyclerViewAdapter.appendTiles(viewModel.watchlistTiles)
            }
            is UiState.Offline -> showNoInternet()
            is UiState.Loading -> {
                progressBarWatchlist.show()
                setLoadMoreEnabled(false)
            }
        }
    }

    /**
     * Clears tiles, reattaches load-more and stops refreshing before updateEmptyState picks which
     * empty view to show.
     */
    private fun showErrorState() {
        noInternetView.hide()
        emptyView.hide()
        progressBarWatchlist.hide()
        noPublicationsView.hide()
        clearWatchlist()
        setLoadMoreEnabled(true)
        pullToRefreshLayoutWatchlist.isRefreshing = false
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // hasContentOrQuery true shows noPublicationsView; false shows emptyView.
        if (viewModel.hasContentOrQuery()) {
            noPublicationsView.show()
        } else {
            emptyView.show()
        }
    }

    /**
     * Same reset as showErrorState, but shows noInternetView instead of an empty view.
     */
    private fun showNoInternet() {
        noInternetView.show()
        emptyView.hide()
        progressBarWatchlist.hide()
        noPublicationsView.hide()
        clearWatchlist()
        setLoadMoreEnabled(true)
        pullToRefreshLayoutWatchlist.isRefreshing = false
    }

    /**
     * Hides every status view and reattaches load-more without touching the tiles.
     */
    private fun hideStatusViews() {
        noInternetView.hide()
        emptyView.hide()
        progressBarWatchlist.hide()
        noPublicationsView.hide()
        setLoadMoreEnabled(true)
        pullToRefreshLayoutWatchlist.isRefreshing = false
    }

    private fun showNewPublications(publicationsCount: Int) {
        // Zero or negative hides the banner; 3 shows "3" and 12 shows "9+".
        if (publicationsCount > 0) {
            val count = if (publicationsCount <= maxBadgeCount) {
                publicationsCount.toString()
            } else {
                "$maxBadgeCount+"
            }
            newPublicationsText.text = context!!.getString(R.string.new_publications, count)
            newPublicationsLayout.show()
        } else {
            newPublicationsLayout.hide()
        }
    }

    private fun setLoadMoreEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            // Removing first keeps the listener registered once when enabled repeatedly; removing
            // an absent listener does nothing.
            watchListRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
            watchListRecyclerView.addOnScrollListener(loadMoreRecyclerListener)
        } else {
            watchListRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
        }
    }

    private fun clearSearch() {
        // submit is false, so only the query text changes; that change still reaches the debounced
        // search stream.
        searchViewToolbar.setQuery(
            "",
            false
        )
    }

    private fun search(newText: String) {
        // Skips the view model when the text matches its current searchText, e.g. the initial
        // query RxSearchView emits on subscription.
        if (viewModel.searchText != newText) {
            viewModel.onSearchTextChanged(newText)
        }
    }

    private fun clearWatchlist() {
        // Clears both copies, so observeDateDisplayType's non-empty filter then skips refreshes.
        watchlistRecyclerViewAdapter.clearTiles()
        viewModel.watchlistTiles.clear()
    }

    /**
     * The resulting observeDateDisplayType emission re-sets the adapter tiles when any exist.
     */
    fun setDateDisplayType(dateDisplayType: EventDateDisplayType) {
        viewModel.setDateDisplayType(dateDisplayType)
    }

    companion object {
    }
}
