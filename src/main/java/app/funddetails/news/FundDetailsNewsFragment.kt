/*
 * Shows the news list for the NewsSource passed in its arguments, with pull-to-refresh and loading
 * of further pages as the user scrolls. The view model is created with that source and starts the
 * first load from onCreate. Once the view exists, the fragment subscribes to the two state streams
 * and, on Done, hands the view model's shared tiles list to the adapter. The pagination scroll
 * listener is attached only while no page request is running, and tile clicks come back through
 * the adapter listener interfaces to start calendar, video, share or host-activity actions.
 */
package app.funddetails.news

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.watchlist.callback.NewsTileListener
import app.di.watchlist.WatchlistAdapter
import app.main.PaginationScrollListener
import app.main.ShareIntents
import app.main.util.CalendarIntentFactory
import app.main.util.makeInvisible
import app.rx2.SchedulerUtils
import app.main.util.show
import app.network.api.UiState
import ui.base.fragment.BaseFragment
import com.appunite.appunitevideoplayer.PlayerActivity
import com.lanvilor.android.R
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import com.lanvilor.android.ui.webplayer.WebViewPlayerActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_fund_details_news.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class FundDetailsNewsFragment : BaseFragment(),
    WatchlistAdapter.WatchlistListener,
    WatchlistAdapter.AddEventListener,
    WatchlistAdapter.ShareListener,
    PaginationScrollListener.OnLoadMoreListener {

    override val layoutId: Int = R.layout.fragment_fund_details_news

    override val needsInjection = false

    /**
     * The lambda reads newsSource from the arguments when the view model is first created; a
     * missing argument, or one that is not a NewsSource, yields null.
     */
    private val viewModel: DetailsNewsViewModel by viewModel { parametersOf(newsSource) }

    /**
     * The fragment acts as the adapter's first three listeners; the adapter is a field, so it
     * outlives each view.
     */
    private val newsAdapter = WatchlistAdapter(this, this, this, { })
    private val scrollListener = PaginationScrollListener()

    private val newsSource: NewsSource?
        get() = arguments?.get(EXTRA_NEWS_SOURCE) as? NewsSource

    private fun setupRecyclerView() {
        newsRecyclerView.apply {
            adapter = newsAdapter
        }

        // The same layout manager goes to both the list and the scroll listener, so the listener
        // works from the positions the list actually uses.
        val layoutManager = LinearLayoutManager(context)
        newsRecyclerView.apply {
            setLayoutManager(layoutManager)
        }

        newsPullToRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                context!!,
                R.color.colorPrimaryDark
            )
        )
        newsPullToRefreshLayout.setOnRefreshListener { viewModel.refreshNews() }

        scrollListener.apply {
            setLayoutManager(layoutManager)
            setListener(this@FundDetailsNewsFragment)
        }
    }

    private fun subscribeToViewModel() {
        // Both subscriptions are disposed on DESTROY_VIEW because their handlers touch views; the
        // next view subscribes again and receives the replayed latest state.
        viewModel.getNewsStateObservable()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { state -> handleNewsState(state) }

        // The subject starts with Done, which is not a real load-more result
        viewModel.loadMoreNewsStateObservable()
            .skip(1)
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { state -> handleLoadMoreNewsState(state) }
    }

    private fun handleNewsState(state: UiState) {
        // Every end state stops the pull-to-refresh spinner, while Loading changes nothing here.
        when (state) {
            is UiState.Error -> {
                showErrorDialog()
                newsPullToRefreshLayout.isRefreshing = false
            }
            is UiState.Loading -> Unit
            is UiState.Done -> {
                newsPullToRefreshLayout.isRefreshing = false
                showTiles(viewModel.tiles)
                // Done also attaches the scroll listener, which is what makes loading further
                // pages possible.
                setScrollListenerEnabled(true)
            }
            is UiState.Offline -> {
                showDefaultError()
                newsPullToRefreshLayout.isRefreshing = false
            }
        }
    }

    private fun handleLoadMoreNewsState(state: UiState) {
        when (state) {
            is UiState.Error -> {
                showErrorDialog()
                progressBar.makeInvisible()
                setScrollListenerEnabled(true)
            }
            is UiState.Loading -> {
                progressBar.show()
                // Removing the listener while a page loads stops scrolling from firing more load
                // requests; each end state below adds it back.
                setScrollListenerEnabled(false)
            }
            is UiState.Done -> {
                progressBar.makeInvisible()
                showTiles(viewModel.tiles)
                setScrollListenerEnabled(true)
            }
            is UiState.Offline -> {
                showDefaultError()
                progressBar.makeInvisible()
                setScrollListenerEnabled(true)
            }
        }
    }

    private fun setScrollListenerEnabled(enabled: Boolean) {
        if (enabled) newsRecyclerView.addOnScrollListener(scrollListener)
        else newsRecyclerView.removeOnScrollListener(scrollListener)
    }

    override fun onDestroyView() {
        // Dropping the adapter, which is a field that outlives the view, stops it from holding on
        // to the destroyed RecyclerView.
        newsRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load starts before any view exists; the BehaviorSubject keeps its result until
        // onViewCreated subscribes.
        viewModel.markInitialized()
    }

    override fun onLoadMore() {
        viewModel.loadMoreNews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        subscribeToViewModel()
    }

    private fun showTiles(tiles: List<WatchlistTile>) {
        newsAdapter.setTiles(tiles)
    }

    override fun onAddEvent(event: WatchlistTileEvent) {
        startActivityOrShowError(CalendarIntentFactory.createCalendarIntent(event))
    }

    /**
     * The host activity must implement NewsTileListener, or this cast throws
     * ClassCastException.
     */
    override fun onNewsClick(news: WatchlistTileNews) {
        (activity as NewsTileListener).onNewsTileClick(news)
    }

    override fun onVideoClick(url: String?, useNativePlayer: Boolean) {
        // A null url is ignored, and the flag chooses between the native player and the web
        // player.
        url?.let {
            if (useNativePlayer) {
                startActivity(
                    PlayerActivity.getVideoPlayerIntent(
                        context!!,
                        url,
                        "",
                        0
                    )
                )
            } else {
                WebViewPlayerActivity.start(url, context!!)
            }
        }
    }

    override fun onShare(url: String) {
        startActivity(
            Intent.createChooser(
                ShareIntents.createShareIntent(url, requireContext()),
                getString(R.string.share_title)
            )
        )
    }

    override fun onIssuerClick(issuerId: Int, issuerType: IssuerType) {
        // Not used
    }

    override fun onProjectClick(project: WatchlistTileProject) {
        // Not used
    }

    override fun onEventClick(event: WatchlistTileEvent) {
        // Not used
    }

    companion object {
        private const val EXTRA_NEWS_SOURCE = "EXTRA_NEWS_SOURCE"

        /**
         * The source is stored as Serializable, which NewsSource implements, and is read back by
         * the newsSource getter.
         */
        fun newInstance(newsSource: NewsSource): FundDetailsNewsFragment {
            val fragment = FundDetailsNewsFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(EXTRA_NEWS_SOURCE, newsSource)
            }
            return fragment
        }
    }
}
