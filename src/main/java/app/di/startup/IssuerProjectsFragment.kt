/*
 * Shows an issuer's projects as a paged list with pull-to-refresh and loads more pages as the user
 * scrolls. The issuer id and type travel in the fragment arguments and are passed to the view
 * model in onCreate, which also starts the first load. The view observes two view-model streams:
 * full-list states drive the refresh spinner, and next-page states drive the bottom progress bar.
 * Whenever a load settles, the pagination scroll listener is re-attached, and while a page loads
 * it is detached. Taps on tiles go to the host activity, a video player, a calendar intent or a
 * share chooser.
 */
package app.di.startup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di.watchlist.WatchlistAdapter
import app.main.PaginationScrollListener
import app.main.ShareIntents
import app.main.util.CalendarIntentFactory
import app.main.util.makeInvisible
import app.main.util.show
import app.rx2.SchedulerFactory
import app.network.api.UiState
import app.watchlist.callback.ProjectTileListener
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
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.base.fragment.BaseFragment

/**
 * Serves as the adapter's listener in three roles and as the load-more target of the pagination
 * scroll listener.
 */
class IssuerProjectsFragment : BaseFragment(),
    WatchlistAdapter.WatchlistListener,
    WatchlistAdapter.AddEventListener,
    WatchlistAdapter.ShareListener,
    PaginationScrollListener.OnLoadMoreListener {

    override val layoutId = R.layout.fragment_issuer_details_projects

    override val needsInjection = false

    private val viewModel by viewModel<IssuerProjectsViewModel>()

    private val paginationListener = PaginationScrollListener()

    /**
     * The same fragment instance is passed for all three listener roles, and the trailing lambda
     * does nothing. The adapter lives as long as the fragment, so it outlives each view.
     */
    private val projectsAdapter = WatchlistAdapter(this, this, this) {}

    companion object Factory {

        /**
         * The argument keys must match the ones read in onCreate. The type is stored as its
         * apiName string, which the view model later turns back into a type through
         * IssuerType.from.
         */
        fun newInstance(issuerId: Int, issuerType: IssuerType): IssuerProjectsFragment {
            val fragment = IssuerProjectsFragment()
            val bundle = Bundle()
            bundle.putInt("EXTRA_ISSUER_ID", issuerId)
            bundle.putString("EXTRA_ISSUER_TYPE_STRING", issuerType.apiName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The setters run before markInitialized because that call fires the first request, which
        // reads the issuer id and type. Missing arguments fall back to -1 and an empty string.
        viewModel.setIssuerId(arguments?.getInt("EXTRA_ISSUER_ID") ?: -1)
        viewModel.setIssuerType(arguments?.getString("EXTRA_ISSUER_TYPE_STRING") ?: "")
        super.onCreate(savedInstanceState)
        viewModel.markInitialized()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    override fun onDestroyView() {
        // Detaches the fragment-owned adapter so the dying RecyclerView keeps no reference to it.
        requireView().findViewById<RecyclerView>(R.id.projectsRecyclerView).adapter = null
        super.onDestroyView()
    }

    private fun observeViewModel() {
        // Both subscriptions end at DESTROY_VIEW. Because the sources are BehaviorSubjects, a
        // recreated view gets the latest full-list state again as soon as it subscribes.
        viewModel.projectsState
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe(this::updateRefreshState)
        // skip(1) drops the value the BehaviorSubject replays on subscription, so only load-more
        // changes made while this view is alive reach updateLoadMoreState.
        viewModel.loadMoreProjectsState
            .skip(1)
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe(this::updateLoadMoreState)
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.projectsRecyclerView).adapter =
            projectsAdapter
        // This same layout manager instance is also handed to the pagination listener at the end
        // of this method.
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.projectsRecyclerView).layoutManager =
            layoutManager
        requireView().findViewById<SwipeRefreshLayout>(R.id.projectsPullToRefreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        requireView().findViewById<SwipeRefreshLayout>(R.id.projectsPullToRefreshLayout)
            .setOnRefreshListener { viewModel.refresh() }
        paginationListener.setLayoutManager(layoutManager)
        // The listener is configured here but not attached. Only toggleScrollListener adds it,
        // once a full-list or page load settles.
        paginationListener.setListener(this)
    }

    private fun updateRefreshState(uiState: UiState) {
        // Loading leaves the spinner as it is. Error, which the view model emits after a
        // successful first page, stops the spinner, shows the list and enables paging. Offline
        // shows the default error. Content, which the view model emits on non-network failures,
        // shows the error dialog. Offline and Content leave the scroll listener detached.
        when (uiState) {
            is UiState.Loading -> {
            }
            is UiState.Error -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.projectsPullToRefreshLayout).isRefreshing =
                    false
                submitProjects(viewModel.getProjects())
                toggleScrollListener(shouldListen = true)
            }
            is UiState.Offline -> {
                showDefaultError()
                requireView().findViewById<SwipeRefreshLayout>(R.id.projectsPullToRefreshLayout).isRefreshing =
                    false
            }
            is UiState.Content -> {
                showErrorDialog()
                requireView().findViewById<SwipeRefreshLayout>(R.id.projectsPullToRefreshLayout).isRefreshing =
                    false
            }
        }
    }

    /**
     * Loading shows the bottom bar and detaches the scroll listener, so scrolling cannot ask for
     * another page meanwhile. All three settled states hide the bar and re-attach the listener,
     * but only Error, the success signal, pushes the grown list.
     */
    private fun updateLoadMoreState(uiState: UiState) {
        when (uiState) {
            is UiState.Loading -> {
                requireView().findViewById<ProgressBar>(R.id.progressBar).show()
                toggleScrollListener(shouldListen = false)
            }
            is UiState.Error -> {
                requireView().findViewById<ProgressBar>(R.id.progressBar).makeInvisible()
                submitProjects(viewModel.getProjects())
                toggleScrollListener(shouldListen = true)
            }
            is UiState.Offline -> {
                showDefaultError()
                requireView().findViewById<ProgressBar>(R.id.progressBar).makeInvisible()
                toggleScrollListener(shouldListen = true)
            }
            is UiState.Content -> {
                showErrorDialog()
                requireView().findViewById<ProgressBar>(R.id.progressBar).makeInvisible()
                toggleScrollListener(shouldListen = true)
            }
        }
    }

    /**
     * The view model ignores this call while a page is in flight or once the last page is reached.
     */
    override fun onLoadMore() {
        viewModel.loadMoreProjects()
    }

    private fun toggleScrollListener(shouldListen: Boolean) {
        if (shouldListen) {
            // Removing before adding keeps the listener registered once, since RecyclerView keeps
            // its scroll listeners in a list that accepts duplicates.
            requireView().findViewById<RecyclerView>(R.id.projectsRecyclerView)
                .removeOnScrollListener(paginationListener)
            requireView().findViewById<RecyclerView>(R.id.projectsRecyclerView)
                .addOnScrollListener(paginationListener)
        } else {
            requireView().findViewById<RecyclerView>(R.id.projectsRecyclerView)
                .removeOnScrollListener(paginationListener)
        }
    }

    private fun submitProjects(list: List<WatchlistTile>) {
        // The list passed in is the view model's own backing list, not a snapshot.
        projectsAdapter.setTiles(list)
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * ProjectTileListener.
     */
    override fun onProjectClick(tileProject: WatchlistTileProject) {
        (activity as ProjectTileListener).onProjectTileClick(tileProject)
    }

    override fun onIssuerClick(issuerId: Int, issuerType: IssuerType) {
    }

    override fun onEventClick(event: WatchlistTileEvent) {
    }

    override fun onVideoClick(videoUrl: String?, withInnerPlayer: Boolean) {
        // A null URL is ignored. The flag picks between the in-app player and the web-view player.
        videoUrl?.let {
            if (withInnerPlayer) {
                val intent = PlayerActivity.getVideoPlayerIntent(context!!, videoUrl, "", 0)
                startActivity(intent)
            } else {
                WebViewPlayerActivity.start(videoUrl, context!!)
            }
        }
    }

    override fun onNewsClick(news: WatchlistTileNews) {
    }

    override fun onAddEvent(event: WatchlistTileEvent) {
        // The calendar intent is built from the event tile.
        val intent = CalendarIntentFactory.createCalendarIntent(event)
        startActivityOrShowError(intent)
    }

    override fun onShare(url: String) {
        // Wraps the share intent in a chooser titled share_title, so the user picks the target
        // app.
        startActivity(
            Intent.createChooser(
                ShareIntents.createShareIntent(
                    url,
                    requireContext()
                ),
                getString(R.string.share_title)
            )
        )
    }


}
