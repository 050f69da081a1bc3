/*
 * Shows a paged, pull-to-refresh list of notifications driven by NotificationsViewModel.
 * onViewCreated wires the buttons, subscribes to five view-model streams until the view is
 * destroyed, and sets up the recycler with its divider, refresh handler and pagination listener.
 * Two separate state streams, one for the first load or refresh and one for extra pages, switch
 * the empty, offline and progress views. While a load runs, those handlers also detach the
 * pagination scroll listener. The list itself lives in viewModel.notifications, and the fragment
 * copies it into the adapter. Clicks, refresh and load-more are passed to the view model, whose
 * navigation events become MainActivity calls.
 */
package app.di.push

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ui.base.fragment.BaseViewModelFragment
import app.main.MainTab
import app.main.PaginationScrollListener
import app.main.util.hide
import app.main.util.show
import app.main.util.showDemoUserDialog
import app.rx2.SchedulerFactory
import app.network.api.UiState
import app.watchlist.callback.TileActionListener
import app.watchlist.callback.TileMarker
import com.lanvilor.android.R
import com.lanvilor.android.network.model.notifications.Notification
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.relations.RelationsActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_notifications.*

class NotificationsFragment : BaseViewModelFragment<NotificationsViewModel>(), TileMarker,
    PaginationScrollListener.OnLoadMoreListener,
    NotificationsAdapter.OnNotificationClickListener {

    override val viewModelClass = NotificationsViewModel::class.java
    override val layoutId = R.layout.fragment_notifications

    // Read once, on first use, from a resource boolean. It decides whether the standalone settings
    // button is hidden and whether the settings frame button gets a click handler.
    private val isLandscapeTablet by lazy { resources.getBoolean(R.bool.is_landscape_tablet) }

    // Both lateinit fields must be assigned before setupRecyclerView runs. Otherwise the first
    // access throws UninitializedPropertyAccessException.
    lateinit var notificationsRecyclerViewAdapter: NotificationsAdapter
    lateinit var loadMoreRecyclerListener: PaginationScrollListener

    // Empties the adapter and the view-model list together so the two don't drift apart. Used by
    // the empty and offline states.
    private fun clearNotifications() {
        notificationsRecyclerViewAdapter.clearNotifications()
        viewModel.notifications.clear()
    }

    // Hands the adapter a fresh copy of the view-model list, replacing what it showed.
    private fun updateNotifications() {
        notificationsRecyclerViewAdapter.setNotifications(viewModel.notifications.toList())
    }

    private fun setupClickListeners() {
        // On landscape tablets this button is hidden, and the frame button below triggers the same
        // view-model call.
        notificationsGoToSettingsButton.setOnClickListener {
                    viewModel.onCreateClick()
                }
        profileImage.setOnClickListener { viewModel.openSettings() }
        if (isLandscapeTablet) {
            notificationsSettingsFrameButton.setOnClickListener { viewModel.onCreateClick() }
        }
    }

    private fun setupRecyclerView() {
        // Without an attached context the method returns early and the recycler stays
        // unconfigured.
        val viewContext = context ?: return
        val manager = LinearLayoutManager(viewContext)
        notificationsRecyclerView.adapter = notificationsRecyclerViewAdapter
        notificationsRecyclerView.layoutManager = manager
        // This listener only handles badge clearing. Pagination uses loadMoreRecyclerListener,
        // which setLoadMoreEnabled adds and removes.
        notificationsRecyclerView.addOnScrollListener(LoadMoreScrollListener(manager, viewContext))

        DividerItemDecoration(viewContext, DividerItemDecoration.VERTICAL).apply {
            // If the drawable can't be loaded, the decoration keeps its default divider.
            ContextCompat.getDrawable(viewContext, R.drawable.gray_recycler_divider)?.let {
                setDrawable(it)
            }
            notificationsRecyclerView.addItemDecoration(this)
        }

        notificationsPullToRefreshLayout.apply {
            setColorSchemeColors(ContextCompat.getColor(viewContext, R.color.colorPrimaryDark))
            setOnRefreshListener(RefreshListener(viewContext))
        }
        // The pagination listener needs the same layout manager to measure the scroll position,
        // and it reports back through onLoadMore.
        loadMoreRecyclerListener.setLayoutManager(manager)
        loadMoreRecyclerListener.setListener(this)
    }

    private fun setupSettingsButton() {
        if (isLandscapeTablet) {
            notificationsGoToSettingsButton.hide()
        }
    }

    private fun openSettings() {
        // Reached through showDemoUserAlertEvents. It shows the demo-user dialog only while the
        // fragment has a context.
        context?.showDemoUserDialog()
    }

    // Unlike showContent, the empty and offline states also wipe the list, stop the refresh
    // spinner and re-attach pagination.
    private fun showEmptyState() {
        emptyView.show()
        noInternetView.hide()
        loadMoreProgressBar.hide()
        clearNotifications()
        notificationsPullToRefreshLayout.isRefreshing = false
        setLoadMoreEnabled(true)
    }

    private fun showNoInternetState() {
        emptyView.hide()
        noInternetView.show()
        loadMoreProgressBar.hide()
        clearNotifications()
        notificationsPullToRefreshLayout.isRefreshing = false
        setLoadMoreEnabled(true)
    }

    private fun showContent() {
        emptyView.hide()
        noInternetView.hide()
        loadMoreProgressBar.hide()
        notificationsPullToRefreshLayout.isRefreshing = false
        setLoadMoreEnabled(true)
    }

    private fun bindViewModel() {
        // Each stream goes through the SchedulerFactory transformer and is disposed at
        // DESTROY_VIEW. This way no callback touches the synthetic view references after the view
        // is gone.
        viewModel.navigationEvents.compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { handleNavigationEvent(it) }

        viewModel.notificationsState.compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { handleNotificationsState(it) }

        viewModel.loadMoreState.compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { handleLoadMoreState(it) }

        viewModel.showDemoUserAlertEvents.compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { openSettings() }

        viewModel.scrollUpEvents.compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { notificationsRecyclerView.smoothScrollToPosition(0) }
    }

    // Does nothing if the host activity is not a MainActivity. StartupDetails and
    // FundManagerDetails ids are Long but are passed on through toInt, which keeps only their low
    // 32 bits.
    private fun handleNavigationEvent(event: NavigationEvent) {
        (activity as? MainActivity)?.let { mainActivity ->
            when (event) {
                NavigationEvent.Close -> mainActivity.openUserProfile()
                is NavigationEvent.NewsDetails -> mainActivity.openNewsById(event.id)
                is NavigationEvent.EventDetails -> mainActivity.openEventById(event.id)
                is NavigationEvent.CompanyDetails -> mainActivity.openCompanyById(event.id)
                is NavigationEvent.StartupDetails -> mainActivity.openStartupById(event.id.toInt())
                is NavigationEvent.ProjectDetails -> mainActivity.openProjectById(event.id)
                is NavigationEvent.FundDetails -> mainActivity.openFundById(event.id)
                is NavigationEvent.FundManagerDetails -> mainActivity.openFundManager(event.id.toInt())
                NavigationEvent.Dashboard -> mainActivity.openNotificationsSettings()
                NavigationEvent.Relations -> RelationsActivity.start(mainActivity, false)
            }
        }
    }

    // Handles the first load and pull-to-refresh. Loading detaches pagination so no page request
    // starts mid-refresh, and Done replaces the whole list. Error keeps the current items and
    // shows a dialog. A null state, or any other state, matches no branch and changes nothing.
    private fun handleNotificationsState(state: UiState?) {
        when (state) {
            is UiState.Error -> {
                showContent()
                showErrorDialog()
            }
            is UiState.Loading -> {
                notificationsPullToRefreshLayout.isRefreshing = true
                setLoadMoreEnabled(false)
            }
            is UiState.Done -> {
                showContent()
                updateNotifications()
            }
            is UiState.Offline -> {
                showNoInternetState()
            }
            is UiState.Empty -> {
                showEmptyState()
            }
        }
    }

    // Toggled on every state change: off while any load runs, back on once it ends.
    private fun setLoadMoreEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            notificationsRecyclerView.addOnScrollListener(loadMoreRecyclerListener)
        } else {
            notificationsRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
        }
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so it is detached before the
        // view goes. Clearing the scroll listeners removes both the badge listener and the
        // pagination listener.
        notificationsRecyclerView.adapter = null
        notificationsRecyclerView.clearOnScrollListeners()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The settings button is hidden before listeners are attached. The streams are subscribed
        // before the recycler is set up.
        setupSettingsButton()
        setupClickListeners()
        bindViewModel()
        setupRecyclerView()
        showNotificationsTab()
    }

    override fun onLoadMore() {
        // Called by PaginationScrollListener when it decides another page is needed. The outcome
        // returns through loadMoreState.
        viewModel.loadMore()
    }

    fun showNotificationsTab() {
        (activity as? TileActionListener)?.onTileAction(MainTab.Notifications)
    }

    // Handles extra pages. Loading shows the bottom progress bar and detaches pagination, so
    // scrolling can't request another page until this one finishes. Done passes a mutable copy of
    // the full view-model list to updateNotifications. This stream has no Empty branch, so an
    // Empty state here changes nothing.
    private fun handleLoadMoreState(state: UiState?) {
        when (state) {
            is UiState.Error -> {
                showContent()
                showErrorDialog()
            }
            is UiState.Loading -> {
                loadMoreProgressBar.show()
                setLoadMoreEnabled(false)
            }
            is UiState.Done -> {
                showContent()
                notificationsRecyclerViewAdapter.updateNotifications(viewModel.notifications.toMutableList())
            }
            is UiState.Offline -> {
                showNoInternetState()
            }
        }
    }

    override fun onNotificationClick(notification: Notification) {
        viewModel.openNotification(notification)
    }

    inner class RefreshListener(context: Context) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // Results come back through notificationsState, which drives the spinner and the list.
            viewModel.refresh()
        }
    }

    inner class LoadMoreScrollListener(
        private val manager: LinearLayoutManager,
        context: Context
    ) : RecyclerView.OnScrollListener() {
        // Once the list settles back at the top, the badge highlight is cleared.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Fires only when scrolling stops, the badge is highlighted, and the first visible
            // item is index 0 or 1. For example, a stop with item 1 at the top still counts. The
            // flag is cleared first, so the next idle event skips this block.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && viewModel.badgeHighlighted && manager.findFirstVisibleItemPosition() <= 1) {
                viewModel.badgeHighlighted = false
                viewModel.requestScrollUp()
            }
        }
    }

}
