/*
 * Shows a searchable, paginated list of funds from FundsListPresenter and lets the user follow
 * single funds or all of them at once. onViewCreated wires up the RecyclerView, a debounced search
 * box and the presenter's Rx streams, then puts a child fragment into the filters container. Each
 * stream delivers a UiState or FundFollowingState, and the handlers turn it into visibility
 * changes for the empty, offline, progress and refresh views or into adapter updates. The
 * pagination scroll listener is attached only by the show*State helpers and is removed while a
 * load runs. The adapter and the presenter's funds list are always cleared together.
 */
package app.funds.list

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.lanvilor.android.R
import app.ui.ViewIds
import ui.base.fragment.BaseViewModelFragment
import app.main.PaginationScrollListener
import app.main.util.hide
import app.main.util.makeInvisible
import app.rx2.SchedulerUtils
import app.main.util.show
import app.main.util.showTermsDialog
import com.lanvilor.android.network.model.funds.Fund
import app.network.api.UiState
import app.watchlist.callback.FragmentLoader
import app.watchlist.callback.CountListener
import app.filters.fundmanager.FundManagerFiltersFragment
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class FundsFragment : BaseViewModelFragment<FundsListPresenter>(), FundListAdapter.FundActionListener, PaginationScrollListener.OnLoadMoreListener, FragmentLoader {

    override val viewModelClass: Class<FundsListPresenter> = FundsListPresenter::class.java
    override val layoutId: Int = R.layout.fragment_funds
    /**
     * Not assigned in this class, so it must be set before onViewCreated runs; setupRecyclerView
     * reads it there, and an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var fundsRecyclerViewAdapter: FundListAdapter
    /**
     * Same precondition as the adapter; it is configured in setupRecyclerView and only added to
     * the RecyclerView by setLoadMoreEnabled(true).
     */
    lateinit var loadMoreRecyclerListener: PaginationScrollListener
    /**
     * Lazy because resources can only be read once the fragment is attached; the value picks a
     * two-column grid or a single-column list.
     */
    private val isTablet by lazy { resources.getBoolean(R.bool.is_tablet) }

    private val trackingHelper = FundManagerFiltersFragment()

    /**
     * The RecyclerView is set up before observeViewModel subscribes, so state handlers that touch
     * the adapter or scroll listener find them configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupSearch()
        observeViewModel()
        hideProfileImage()
        setupFollowAllButton()
        loadFragment(trackingHelper)
    }

    override fun loadFragment(fragment: Fragment, tag: String?) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.filters, fragment)
        // Adding the transaction to the back stack means a back press can undo the replacement
        // inside the filters container.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun hideProfileImage() {
        requireView().findViewById<CircleImageView>(ViewIds.profileImage).visibility = View.GONE
    }

    private fun setupFollowAllButton() {
        requireView().findViewById<MaterialButton>(ViewIds.followAllButton).setOnClickListener {
            viewModel.followAllFunds()
        }
    }

    private fun setupSearch() {
        // Debounce waits for 500 ms without new text, so typing "abc" quickly produces one search
        // for "abc", not three.
        RxSearchView.queryTextChanges(requireView().findViewById<SearchView>(ViewIds.searchViewToolbar))
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { searchFunds(it.toString()) }
    }

    /**
     * Every stream switches to the main thread and ends at DESTROY_VIEW, because each handler
     * reaches views through requireView(), which throws once the view is gone.
     */
    private fun observeViewModel() {
        viewModel.fundsState
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe(::handleFundsState)

        viewModel.loadMoreFundsState
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe(::handleLoadMoreState)

        viewModel.followAll
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe(::updateFollowAllButton)

        // Re-fetches the button on each emission rather than holding a reference, so it always
        // uses the current view.
        viewModel.followAllVisibility
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe { visible ->
                    requireView().findViewById<MaterialButton>(ViewIds.followAllButton).also { if (visible) it.show() else it.hide() }
                }

        viewModel.scrollUp
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe {
                    requireView().findViewById<RecyclerView>(ViewIds.fundsRecyclerView).smoothScrollToPosition(0)
                }

        viewModel.changeFundFollowingState
                .compose(SchedulerUtils.ioToMain())
                .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                .subscribe(::updateFundFollowing)
    }

    /**
     * Error and Offline both show the no-internet view and clear the list; only Error also opens
     * the error dialog.
     */
    private fun handleFundsState(state: UiState) {
        when (state) {
            is UiState.Empty -> showEmptyState()
            is UiState.Done -> {
                showContentState()
                showFunds()
            }
            is UiState.Loading -> {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.pullToRefreshLayout).isRefreshing = true
                // Loading detaches the pagination scroll listener so onLoadMore cannot request
                // another page while this load runs; the show*State helpers attach it again.
                setLoadMoreEnabled(false)
            }
            is UiState.Error -> showNoInternetState().also { showErrorDialog() }
            is UiState.Offline -> showNoInternetState()
        }
    }

    /**
     * Handles later pages: Loading shows the bottom progress bar instead of the pull-to-refresh
     * spinner, and Done rebinds the whole funds list.
     */
    private fun handleLoadMoreState(state: UiState) {
        when (state) {
            is UiState.Done -> {
                showContentState()
                showFunds()
            }
            is UiState.Loading -> {
                requireView().findViewById<ProgressBar>(ViewIds.progressBarFunds).show()
                setLoadMoreEnabled(false)
            }
            is UiState.Error -> showNoInternetState().also { showErrorDialog() }
            is UiState.Offline -> showNoInternetState()
        }
    }

    /**
     * Error shows the button again so the user can retry, while Offline hides it together with
     * showing the no-internet view.
     */
    private fun updateFollowAllButton(state: UiState) {
        when (state) {
            is UiState.Done -> {
                // When follow-all succeeds, the list is reloaded.
                viewModel.loadFunds()
                requireView().findViewById<MaterialButton>(ViewIds.followAllButton).hide()
            }
            is UiState.Loading -> {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.pullToRefreshLayout).isRefreshing = true
                requireView().findViewById<MaterialButton>(ViewIds.followAllButton).hide()
            }
            is UiState.Error -> {
                showErrorDialog()
                requireView().findViewById<MaterialButton>(ViewIds.followAllButton).show()
            }
            is UiState.Offline -> {
                showNoInternetState()
                requireView().findViewById<MaterialButton>(ViewIds.followAllButton).hide()
            }
        }
    }

    /**
     * Rows are matched by fund code; Pending marks the row as loading, and Error and Unfollowed
     * both just clear that flag, with Error also showing a generic message.
     */
    private fun updateFundFollowing(state: FundFollowingState) {
        when (state) {
            is FundFollowingState.Pending -> fundsRecyclerViewAdapter.updateFund(code = state.code, isLoading = true)
            is FundFollowingState.Error -> {
                fundsRecyclerViewAdapter.updateFund(code = state.code, isLoading = false)
                showDefaultError()
            }
            is FundFollowingState.FollowingChanged -> fundsRecyclerViewAdapter.updateFund(code = state.code, isFollowed = state.following)
            is FundFollowingState.Unfollowed -> fundsRecyclerViewAdapter.updateFund(code = state.code, isLoading = false)
        }
    }

    override fun onFundClick(item: Fund) {
        openFundDetails(item)
    }

    /**
     * The host activity must implement CountListener, or this cast throws
     * ClassCastException.
     */
    private fun openFundDetails(it: Fund) {
        (activity as CountListener).onCountChanged(it.id)
    }

    /**
     * A followed fund is unfollowed at once, but following first requires accepting the terms
     * dialog.
     */
    override fun onFollowClick(item: Fund) {
        if (item.isFollowed) {
            viewModel.unfollowFund(item.id)
        } else {
            showTermsDialog(viewModel.listKey ?: "", { viewModel.followFund(item.id) }, {
                // In this branch item.isFollowed is false, so this callback clears the row's
                // loading flag without following.
                fundsRecyclerViewAdapter.updateFund(code = item.id, isLoading = item.isFollowed)
            })
        }
    }

    /**
     * Skipping a query equal to the current one stops a repeated emission of the same text from
     * starting another reload.
     */
    private fun searchFunds(query: String) {
        if (viewModel.searchQuery != query) {
            viewModel.updateSearchQuery(query)
        }
    }

    override fun onLoadMore() {
        viewModel.loadNextPage()
    }

    private fun showFunds() {
        fundsRecyclerViewAdapter.replaceFunds(viewModel.funds)
    }

    /**
     * The same layoutManager goes to the pagination listener, so it measures scroll position
     * against the layout that is actually in use.
     */
    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.fundsRecyclerView).adapter = fundsRecyclerViewAdapter
        val layoutManager = if (isTablet) {
            GridLayoutManager(context, 2)
        } else {
            LinearLayoutManager(context)
        }
        requireView().findViewById<RecyclerView>(ViewIds.fundsRecyclerView).layoutManager = layoutManager
        // With no item animator, updateFund changes redraw the row immediately instead of
        // animating.
        requireView().findViewById<RecyclerView>(ViewIds.fundsRecyclerView).itemAnimator = null
        // The colour is only applied while a context exists; otherwise the default refresh colours
        // stay.
        context?.let {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.pullToRefreshLayout).setColorSchemeColors(ContextCompat.getColor(it, R.color.colorPrimaryDark))
        }
        // Pull-to-refresh reloads from the first page through loadFunds, not loadNextPage.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.pullToRefreshLayout).setOnRefreshListener {
            viewModel.loadFunds()
        }
        loadMoreRecyclerListener.layoutManager = layoutManager
        loadMoreRecyclerListener.listener = this
    }

    /**
     * Removing a listener that was never added has no effect, so the Loading branches can call
     * this without checking whether the listener is attached.
     */
    private fun setLoadMoreEnabled(enable: Boolean) {
        if (enable) requireView().findViewById<RecyclerView>(ViewIds.fundsRecyclerView).addOnScrollListener(loadMoreRecyclerListener)
        else requireView().findViewById<RecyclerView>(ViewIds.fundsRecyclerView).removeOnScrollListener(loadMoreRecyclerListener)
    }

    /**
     * All three show*State helpers stop the refresh spinner, hide the bottom progress bar and
     * re-attach pagination, ending any load that was shown as running.
     */
    private fun showNoInternetState() {
        requireView().findViewById<ConstraintLayout>(ViewIds.noInternetViewFunds).show()
        // The offline and empty states drop all loaded funds, so the next Done state shows only
        // what the presenter reloads.
        resetFunds()
        requireView().findViewById<ProgressBar>(ViewIds.progressBarFunds).makeInvisible()
        setLoadMoreEnabled(true)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.pullToRefreshLayout).isRefreshing = false
    }

    private fun showEmptyState() {
        requireView().findViewById<ConstraintLayout>(ViewIds.noInternetViewFunds).hide()
        requireView().findViewById<TextView>(ViewIds.noFundsView).show()
        resetFunds()
        requireView().findViewById<ProgressBar>(ViewIds.progressBarFunds).makeInvisible()
        setLoadMoreEnabled(true)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.pullToRefreshLayout).isRefreshing = false
    }

    private fun showContentState() {
        requireView().findViewById<ConstraintLayout>(ViewIds.noInternetViewFunds).hide()
        requireView().findViewById<TextView>(ViewIds.noFundsView).hide()
        requireView().findViewById<ProgressBar>(ViewIds.progressBarFunds).makeInvisible()
        setLoadMoreEnabled(true)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.pullToRefreshLayout).isRefreshing = false
    }

    /**
     * The adapter and viewModel.funds are cleared together so that a later showFunds cannot bring
     * back funds that were removed from the screen.
     */
    private fun resetFunds() {
        fundsRecyclerViewAdapter.clearFunds()
        viewModel.funds.clear()
    }

    /**
     * The adapter is detached before super.onDestroyView while the view still exists; the adapter
     * field itself outlives the view and is reused by the next setupRecyclerView.
     */
    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(ViewIds.fundsRecyclerView).adapter = null
        super.onDestroyView()
    }
}
