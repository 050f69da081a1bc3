/*
 * Shows a paged, searchable list of request tiles that can be filtered by status, all driven by
 * RequestsViewModel. onCreate wires the toolbar, the list, six view-model streams, a debounced
 * search and the status chips, and each stream's handler updates the views. The paging scroll
 * listener is detached while a load is in flight and re-attached on every other outcome, so the
 * same load cannot trigger a second page request. The tile callbacks store selectedRequest on the
 * view model, and the navigation, cancel and removal code later reads it back and clears it.
 */
package com.lanvilor.android.ui.requests

import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.PaginationScrollListener
import app.main.util.createAlertDialog
import app.main.util.hide
import app.main.util.hideKeyboard
import app.main.util.makeInvisible
import app.rx2.SchedulerUtils
import app.main.util.show
import app.main.util.showNoInternetError
import app.network.api.UiState
import app.ui.base.BaseViewModelActivity
import com.google.android.material.chip.Chip
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.lanvilor.android.R
import com.lanvilor.android.network.model.requests.RequestStatus
import com.lanvilor.android.network.model.requests.RequestTile
import com.lanvilor.android.ui.activaterequest.ActivateRequestActivity
import com.lanvilor.android.ui.activaterequest.ActivateRequestData
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_requests.*
import java.util.concurrent.TimeUnit

class RequestsActivity : BaseViewModelActivity<RequestsViewModel>(), PaginationScrollListener.OnLoadMoreListener, RequestTilesAdapter.TileListener {

    /**
     * Must be assigned before onCreate reaches setupRecyclerView, because reading an unassigned
     * lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var requestsRecyclerViewAdapter: RequestTilesAdapter
    /**
     * Follows the same lateinit rule. setupRecyclerView gives it the layout manager and this
     * activity as its target, and it is added to or removed from the RecyclerView only through
     * setLoadMoreListenerEnabled.
     */
    lateinit var loadMoreRecyclerListener: PaginationScrollListener

    override val layoutId: Int get() {
        return R.layout.activity_requests
    }

    override val viewModelClass: Class<RequestsViewModel> get() {
        return RequestsViewModel::class.java
    }

    /**
     * Called by loadMoreRecyclerListener, which is registered with this activity in
     * setupRecyclerView; the outcome returns through viewModel.loadMoreState to
     * handleLoadMoreState.
     */
    override fun onLoadMore() {
        viewModel.loadNextPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        // Runs after setupRecyclerView because the stream handlers use the adapter and the scroll
        // listener that it configures.
        observeViewModel()
        setupSearchObservable()
        setupSearchView()
        bindStatusChips()
    }

    override fun onDestroy() {
        // Setting the adapter to null before super.onDestroy unregisters the RecyclerView's data
        // observer from the adapter.
        requestsRecyclerView.adapter = null
        super.onDestroy()
    }

    private fun setupToolbar() {
        toolbarTitleTextView.text = getString(R.string.requests_toolbar_title)
        backArrowButton.setOnClickListener { onBackPressed() }
    }

    private fun setupRecyclerView() {
        requestsRecyclerView.adapter = requestsRecyclerViewAdapter
        val linearLayoutManager = LinearLayoutManager(this)
        requestsRecyclerView.layoutManager = linearLayoutManager
        // Set color scheme on Swipe Refresh Layout to show animation with proper color
        requestsPullToRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark))

        // **** SwiperRefreshLayout Pull to Refresh Listener ****
        requestsPullToRefreshLayout.setOnRefreshListener {
            // A pull only asks the view model for fresh data; handleRefreshState stops the spinner
            // when a requestsState other than Loading arrives.
            viewModel.refreshRequests()
        }

        // The listener is configured here but not yet added to the RecyclerView; it is first
        // attached when a state or action calls setLoadMoreListenerEnabled(true).
        loadMoreRecyclerListener.setLayoutManager(linearLayoutManager)
        loadMoreRecyclerListener.setListener(this)
    }

    private fun setupSearchObservable() {
        // RxBinding emits the current query on subscription and then every change, including
        // clears. debounce waits for 500 ms of quiet, so typing "abc" quickly produces one search
        // rather than three. Because debounce delivers on a computation thread, results are moved
        // back to the main thread before they touch the view model, and the subscription ends at
        // DESTROY.
        RxSearchView.queryTextChanges(searchViewToolbar)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { searchRequests(it.toString()) }
    }

    private fun setupSearchView() {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // getSearchableInfo returns null when this component declares no searchable metadata.
        searchViewToolbar.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Hide the submit button
        searchViewToolbar.isSubmitButtonEnabled = false
        // Search close button
        val closeSearchBtnId = searchViewToolbar.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        // The close button is looked up by a framework id; the cast throws if the view is missing
        // or is not an ImageView.
        val closeSearchBtn = searchViewToolbar.findViewById<View>(closeSearchBtnId) as ImageView
        // Replaces the default close behaviour. setQuery still fires a text change, so the
        // debounced stream searches again with an empty string.
        closeSearchBtn.setOnClickListener {
            hideKeyboard()
            clearSearchQuery()
        }

        val searchViewText = searchViewToolbar.context.resources.getIdentifier("android:id/search_src_text", null, null)
        // The SearchView's inner text field, also found by framework id, so that its keyboard
        // action can be set.
        val er = searchViewToolbar.findViewById<View>(searchViewText) as EditText

        // Action on pressing search button on keyboard
        er.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The search key only hides the keyboard and consumes the event, because searching is
        // driven by text changes rather than submits; other actions return false so default
        // handling continues.
        er.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun clearSearchQuery() {
        // submit is false, so only the query-text listener sees the empty string.
        searchViewToolbar.setQuery("", false)
    }

    /**
     * Each stream is composed with SchedulerUtils.ioToMain and unsubscribed at DESTROY; every
     * handler touches views.
     */
    private fun observeViewModel() {
        viewModel.requestsState
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { handleRefreshState(it) }

        viewModel.loadMoreState
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { handleLoadMoreState(it) }

        // The emitted value is ignored, because openActivateRequest reads the selectedRequest
        // stored by onActivate.
        viewModel.navigateToActivate
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    openActivateRequest()
                }

        viewModel.requestActivated
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {requestsRecyclerViewAdapter.markActive(it)}

        // Any emission, whatever its value, smooth-scrolls to the first position.
        viewModel.scrollUp
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { requestsRecyclerView.smoothScrollToPosition(0) }

        // Carries RequestAction values to handleAction.
        viewModel.cancelRequests
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { handleAction(it) }
    }

    private fun searchRequests(s: String) {
        // Skips the assignment when the text equals the current searchText. For example, typing
        // "ab", pausing, then typing and deleting "c" before pausing again emits "ab" a second
        // time, and nothing is written.
        if (viewModel.searchText != s) {
            viewModel.searchText = s
        }
    }

    private fun setLoadMoreListenerEnabled(enabled: Boolean) {
        if (enabled) {
            // Removing first makes enabling idempotent. RecyclerView keeps a list of scroll
            // listeners, so adding the listener twice would deliver every scroll event to it
            // twice.
            requestsRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
            requestsRecyclerView.addOnScrollListener(loadMoreRecyclerListener)
        } else {
            requestsRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
        }
    }

    private fun handleLoadMoreState(state: UiState) {
        // Only these four states are matched, and any other UiState leaves the view unchanged.
        when (state) {
            is UiState.Done -> {
                loadMoreProgressBar.makeInvisible()
                // Hands the adapter a new mutable list built from the whole request collection,
                // not only the new page, so the adapter never holds the view model's collection.
                requestsRecyclerViewAdapter.updateRequests(viewModel.requests.toMutableList())
                setLoadMoreListenerEnabled(true)
            }

            is UiState.Loading -> {
                loadMoreProgressBar.show()
                // Detached while a page loads, so further scrolling cannot request another page
                // before this one finishes.
                setLoadMoreListenerEnabled(false)
            }

            is UiState.Content -> {
                // Content is handled here as a failure: an error alert is shown and paging is
                // re-attached, so scrolling can request the page again.
                showErrorAlert()
                loadMoreProgressBar.makeInvisible()
                setLoadMoreListenerEnabled(true)
            }
            is UiState.Offline -> {
                showNoInternetError()
                loadMoreProgressBar.makeInvisible()
                setLoadMoreListenerEnabled(true)
            }
        }
    }


    /**
     * Same detach and re-attach rule as paging, plus driving the swipe spinner. Done rebuilds the
     * tiles from viewModel.requests and refreshes the empty view.
     */
    private fun handleRefreshState(state: UiState) {
        when (state) {
            is UiState.Done -> {
                requestsPullToRefreshLayout.isRefreshing = false
                // A refresh replaces every tile through replaceRequests, whereas paging's Done
                // goes through updateRequests.
                updateTiles(viewModel.requests)
                // Must follow updateTiles because it reads the adapter's itemCount.
                updateEmptyView()
                setLoadMoreListenerEnabled(true)
            }

            is UiState.Loading -> {
                requestsPullToRefreshLayout.isRefreshing = true
                setLoadMoreListenerEnabled(false)
            }

            is UiState.Content -> {
                showErrorAlert()
                requestsPullToRefreshLayout.isRefreshing = false
                setLoadMoreListenerEnabled(true)
            }

            is UiState.Offline -> {
                showNoInternetError()
                requestsPullToRefreshLayout.isRefreshing = false
                setLoadMoreListenerEnabled(true)
            }
        }
    }

    /**
     * Progress is hidden for every action. Only ResetAction shows it here, and it also leaves
     * paging detached.
     */
    private fun handleAction(action: RequestAction) {
        hideProgress()
        when(action) {
            RequestAction.AlreadyCancelledAction -> {
                showAlreadyCancelledDialog()
                setLoadMoreListenerEnabled(true)
            }

            // LoadingAction shows the same generic error alert that failed loads use.
            RequestAction.LoadingAction -> {
                showErrorAlert()
                setLoadMoreListenerEnabled(true)
            }

            RequestAction.ResetAction -> {
                showProgress()
                // Paging stays detached until a later action or state re-attaches it.
                setLoadMoreListenerEnabled(false)
            }

            RequestAction.CancelledAction -> {
                // Order matters: removing the tile first lets updateEmptyView read the reduced
                // itemCount, so cancelling the only tile leaves 0 and shows noEntriesView.
                removeActivatedTile()
                updateEmptyView()
                setLoadMoreListenerEnabled(true)
            }

            is RequestAction.FailureAction -> {
                showNoInternetError()
                setLoadMoreListenerEnabled(true)
            }
        }
    }

    private fun updateTiles(tiles: Set<RequestTile>) {
        // The adapter receives the tiles in the set's iteration order, so the displayed order
        // depends on the set's implementation.
        requestsRecyclerViewAdapter.replaceRequests(tiles.toMutableList())
    }

    private fun updateEmptyView() {
        // Zero items shows the placeholder; one or more hides it.
        if (requestsRecyclerViewAdapter.itemCount == 0) {
            noEntriesView.show()
        } else {
            noEntriesView.hide()
        }
    }

    override fun onActivate(requestTile: RequestTile) {
        // Stored so that openActivateRequest, which runs from the navigateToActivate stream, can
        // read the tile.
        viewModel.selectedRequest = requestTile
        viewModel.navigateToActivate()
    }

    private fun openActivateRequest() {
        // Nothing opens when no request is selected or when the selected tile's company is null.
        viewModel.selectedRequest?.let {
            if(it.company != null) {
                ActivateRequestActivity.start(this, ActivateRequestData(
                    companyId = it.company.id,
                    companyLogoUrl = it.company.logo,
                    companyName = it.company.name,
                    companyIndustry = it.company.industry,
                    shareholderId = it.shareholderId
                ))
            }
        }
    }

    override fun onCancel(requestTile: RequestTile) {
        // Kept until the cancel finishes, when removeActivatedTile removes this same tile and
        // clears the selection.
        viewModel.selectedRequest = requestTile
        showCancelDialog()
    }

    private fun showCancelDialog() {
        val message = getString(R.string.requests_cancel_message)
        val positiveButtonText = getString(R.string.yes)
        // Only the positive button acts. Choosing No or dismissing leaves selectedRequest set
        // until the next onActivate or onCancel overwrites it.
        createAlertDialog(
                title = null,
                message = message,
                positiveButtonTitle = positiveButtonText,
                showNegativeButton = true, negativeButtonTitle = getString(R.string.no),
                positiveListener = DialogInterface.OnClickListener { _, _ ->
                    viewModel.cancelSelectedRequest()
                },
                cancelable = true
        ).show()
    }

    private fun removeActivatedTile() {
        // Removes the tile from both the adapter and viewModel.requests, so a later paging Done,
        // which copies viewModel.requests into the adapter, does not bring it back. Clearing the
        // selection turns any second call into a no-op.
        viewModel.selectedRequest?.let {
            requestsRecyclerViewAdapter.removeRequest(it)
            viewModel.requests.remove(it)
            viewModel.selectedRequest = null
        }
    }

    private fun bindStatusChips() {
        // A click only toggles that status in the view model; any resulting list change arrives
        // through the observed streams.
        findViewById<Chip>(R.id.chipPending).setOnClickListener { viewModel.toggleStatusFilter(RequestStatus.PENDING) }
        findViewById<Chip>(R.id.chipToConfirm).setOnClickListener { viewModel.toggleStatusFilter(RequestStatus.TO_CONFIRM) }
        findViewById<Chip>(R.id.chipActive).setOnClickListener { viewModel.toggleStatusFilter(RequestStatus.ACTIVE) }
    }

    private fun showAlreadyCancelledDialog() {
        // Pressing OK removes the tile as a successful cancel does, keeping the adapter and
        // viewModel.requests in step.
        val message = getString(R.string.requests_already_canceled)
        val positiveMessage = getString(R.string.ok)
        createAlertDialog(
                title = "",
                message = message,
                positiveButtonTitle = positiveMessage,
                positiveListener = DialogInterface.OnClickListener { _, _ ->
                    removeActivatedTile()
                }
        ).show()
    }

    companion object Launcher {

        /**
         * Starts [RequestsActivity] via an intent.
         *
         * @param context context to start the activity from
         */
        fun start(context: Context, newTask: Boolean = false) {
            // newTask defaults to false, which adds no flags; Android requires
            // FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is not an
            // Activity.
            context.startActivity(createIntent(context, newTask))
        }

        /**
         * Creates an intent to start [RequestsActivity].
         *
         * @param context context to start the activity from
         *
         * @return intent to start the activity
         */
        fun createIntent(
                context: Context,
                newTask: Boolean
        ): Intent {
            return Intent(context, RequestsActivity::class.java)
                    .apply {
                        // When newTask is true, combining CLEAR_TASK with NEW_TASK finishes the
                        // activities of the target task and starts this one as its root.
                        if (newTask) {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
        }
    }
}
