/*
 * Shows a paged news-tile list for one issuer that can be refreshed by pulling down, backed by
 * WatchlistNewsViewModel. onCreate passes the issuer id and type name from the arguments to the
 * view model. onViewCreated wires the RecyclerView, the refresh layout and the pagination
 * listener, then subscribes to two view-model state streams until the view is destroyed. The news
 * stream stops the refresh spinner and replaces the tiles. The load-more stream toggles a progress
 * bar and detaches the scroll listener while a page loads, and tile callbacks open calendar,
 * video, share or news screens.
 */
package app.company.news

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.watchlist.WatchlistAdapter
import app.main.PaginationScrollListener
import app.main.ShareIntents
import app.main.util.CalendarIntentFactory
import app.main.util.makeInvisible
import app.main.util.show
import app.network.api.UiState
import app.rx2.SchedulerUtils
import com.appunite.appunitevideoplayer.PlayerActivity
import com.lanvilor.android.R
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import app.watchlist.callback.NewsTileListener
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_company_details_news.*
import ui.base.fragment.BaseViewModelFragment

class CompanyNewsFragment : BaseViewModelFragment<WatchlistNewsViewModel>(), WatchlistAdapter.WatchlistListener, WatchlistAdapter.AddEventListener, WatchlistAdapter.ShareListener, PaginationScrollListener.OnLoadMoreListener {

    override val viewModelClass: Class<WatchlistNewsViewModel> = WatchlistNewsViewModel::class.java

    override val layoutId: Int = R.layout.fragment_company_details_news

    /**
     * Must be assigned before onViewCreated, because setupRecyclerView reads it; the same holds
     * for loadMoreRecyclerListener.
     */
    lateinit var watchlistRecyclerViewAdapter: WatchlistAdapter

    lateinit var loadMoreRecyclerListener: PaginationScrollListener

    override fun onDestroyView() {
        // Detaching the adapter drops the view's reference to it, since the adapter is a fragment
        // field and outlives the view.
        newsRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Missing arguments fall back to -1 for the id and an empty string for the type name.
        viewModel.issuerId = arguments?.getInt("EXTRA_ISSUER_ID") ?: -1
        viewModel.issuerTypeName = arguments?.getString("EXTRA_ISSUER_TYPE_STRING") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onLoadMore() {
        viewModel.loadMoreNews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    /**
     * The pagination listener gets the same layout manager as the list and this fragment as its
     * callback; it only reaches the list once setLoadMoreEnabled attaches it.
     */
    private fun setupRecyclerView() {
        newsRecyclerView.adapter = watchlistRecyclerViewAdapter
        val manager = LinearLayoutManager(context)
        newsRecyclerView.layoutManager = manager
        newsPullToRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context!!, R.color.colorPrimaryDark)
        )
        // Pulling down reloads from the first page through the view model.
        newsPullToRefreshLayout.setOnRefreshListener { this.viewModel.refreshNews() }
        loadMoreRecyclerListener.setLayoutManager(manager)
        loadMoreRecyclerListener.setListener(this)
    }

    private fun observeViewModel() {
        // Both subscriptions end at DESTROY_VIEW, so a recreated view subscribes afresh and the
        // old view is not held.
        viewModel.getNewsState()
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { state -> handleNewsState(state) }
        viewModel.getLoadMoreNewsState()
                .skip(1L)
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { state -> handleLoadMoreState(state) }
    }

    /**
     * Removing the listener while a page loads stops scrolling from requesting another page before
     * the current one ends.
     */
    private fun setLoadMoreEnabled(enabled: Boolean) {
        if (enabled) {
            newsRecyclerView.addOnScrollListener(loadMoreRecyclerListener)
        } else {
            newsRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
        }
    }

    private fun handleLoadMoreState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                showErrorDialog()
                progressBar.makeInvisible()
                setLoadMoreEnabled(true)
            }
            is UiState.Loading -> {
                progressBar.show()
                setLoadMoreEnabled(false)
            }
            is UiState.Offline -> {
                showDefaultError()
                progressBar.makeInvisible()
                setLoadMoreEnabled(true)
            }
            is UiState.Done -> {
                progressBar.makeInvisible()
                // The state carries no data here; the full tile list is read back from the view
                // model and replaces the adapter's tiles.
                setWatchlistTiles(viewModel.getWatchlistTiles())
                setLoadMoreEnabled(true)
            }
        }
    }

    private fun handleNewsState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                showErrorDialog()
                newsPullToRefreshLayout.isRefreshing = false
            }
            is UiState.Loading -> {
            }
            is UiState.Offline -> {
                showDefaultError()
                newsPullToRefreshLayout.isRefreshing = false
            }
            is UiState.Done -> {
                newsPullToRefreshLayout.isRefreshing = false
                setWatchlistTiles(viewModel.getWatchlistTiles())
                // Turns paging on once the first page has loaded successfully.
                setLoadMoreEnabled(true)
            }
        }
    }

    private fun setWatchlistTiles(tiles: List<WatchlistTile>) {
        watchlistRecyclerViewAdapter.setTiles(tiles)
    }

    override fun onIssuerClick(issuerId: Int, type: IssuerType) {

    }

    override fun onProjectClick(project: WatchlistTileProject) {

    }

    override fun onEventClick(event: WatchlistTileEvent) {

    }

    override fun onAddEvent(event: WatchlistTileEvent) {
        // The calendar intent built from the event is started through startActivityOrShowError.
        startActivityOrShowError(CalendarIntentFactory.createCalendarIntent(event))
    }

    /**
     * The host activity must implement NewsTileListener or this cast throws.
     */
    override fun onNewsClick(news: WatchlistTileNews) {
        (activity as NewsTileListener).onNewsTileClick(news)
    }

    override fun onVideoClick(videoId: String?, isInApp: Boolean) {
        // A null videoId is ignored; isInApp chooses the in-app PlayerActivity, otherwise
        // WebViewPlayerActivity plays the video.
        videoId?.let {
            if (isInApp) {
                startActivity(PlayerActivity.getVideoPlayerIntent(context!!, videoId, "", 0))
            } else {
                WebViewPlayerActivity.start(videoId, context!!)
            }
        }
    }

    override fun onShare(url: String) {
        // Wraps the share intent for the URL in a system chooser titled with share_title.
        startActivity(
                Intent.createChooser(
                        ShareIntents.createShareIntent(url, requireContext()),
                        getString(R.string.share_title)
                )
        )
    }

    companion object

}
