/*
 * Shows the filter options for one of four categories (companies, watchlist, events, funds) and
 * lets the user refresh, reset or apply them. The category comes from filterListType. onCreate
 * attaches the adapter for that category to the list and subscribes to four view-model streams,
 * each kept until DESTROY. It then starts the first load for the category. Every stream fills its
 * own adapter and drives the shared pull-to-refresh spinner, and some also drive the no-internet
 * view. Apply asks the view model to refresh the category and then closes the screen.
 */
package com.lanvilor.android.ui.filtersdetailed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.util.hide
import app.main.util.show
import app.main.util.showNoInternetError
import app.ui.base.BaseViewModelActivity
import com.lanvilor.android.R
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_detailedfilters.*

class DetailedFiltersActivity :
    BaseViewModelActivity<DetailedFiltersViewModel>() {
    override val layoutId: Int = R.layout.activity_detailedfilters
    override val viewModelClass: Class<DetailedFiltersViewModel> =
        DetailedFiltersViewModel::class.java

    // Chooses which adapter and which load, reset and apply calls are used. Because it is
    // lateinit, reading it before it is assigned throws UninitializedPropertyAccessException, and
    // onCreate reads it straight after super.onCreate.
    lateinit var filterListType: FilterListType
    // There is one adapter per category, and only the one matching filterListType is attached to
    // the list. Each subscription in onCreate still writes to its own adapter whenever its stream
    // emits data.
    lateinit var detailedCompaniesFiltersAdapter: CompaniesFilterAdapter
    lateinit var detailedWatchlistFiltersAdapter: WatchlistFiltersAdapter
    lateinit var detailedEventsFiltersAdapter: EventsFilterAdapter
    lateinit var detailedFundsFiltersAdapter: FundsFiltersAdapter

    private fun setupFiltersList() {
        val linearLayoutManager = LinearLayoutManager(this@DetailedFiltersActivity)
        filtersListView.layoutManager = linearLayoutManager

        // The adapter is chosen once here, so changing filterListType later does not swap the
        // adapter on the list.
        filtersListView.adapter = when (filterListType) {
            FilterListType.COMPANIES -> detailedCompaniesFiltersAdapter
            FilterListType.WATCHLIST -> detailedWatchlistFiltersAdapter
            FilterListType.EVENTS -> detailedEventsFiltersAdapter
            FilterListType.FUNDS -> detailedFundsFiltersAdapter
            else -> error("This case should probably be covered by Koin version.")
        }

        pullToRefreshLayoutFilters.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.colorPrimaryDark
            )
        )
        // A swipe reloads only the current category. The spinner is turned off again by whichever
        // subscription receives a loaded, idle, error or data state.
        pullToRefreshLayoutFilters.setOnRefreshListener {
            when (filterListType) {
                FilterListType.COMPANIES -> viewModel.loadCompanyFilters()
                FilterListType.WATCHLIST -> viewModel.loadWatchlistFilters()
                FilterListType.EVENTS -> viewModel.loadEventFilters()
                FilterListType.FUNDS -> viewModel.loadFundFilters()
            }
        }
    }

    private fun setupToolbar() {
        // The safe call means the back-navigation handler is installed only when the layout
        // provides a toolbar.
        toolbar?.let { toolbar ->
            toolbar.setNavigationOnClickListener {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupFiltersList()
        setupToolbar()

        // This stream serves the companies adapter. Loaded submits the items and hides the offline
        // view. Idle and Error both stop the spinner and show the offline view, and Error also
        // shows the no-internet message. Any other state counts as loading and turns the spinner
        // on. bindUntilEvent disposes the subscription at DESTROY.
        viewModel.getDetailedFiltersView().bindUntilEvent(this, ActivityEvent.DESTROY).subscribe { viewState ->
            when (viewState) {
                is FilterViewState.Loaded -> {
                    detailedCompaniesFiltersAdapter.submitList(viewState.items)
                    pullToRefreshLayoutFilters.isRefreshing = false
                    noInternetViewFilters.hide()
                }
                is FilterViewState.Idle -> {
                    pullToRefreshLayoutFilters.isRefreshing = false
                    noInternetViewFilters.show()
                }
                is FilterViewState.Error -> {
                    showNoInternetError()
                    pullToRefreshLayoutFilters.isRefreshing = false
                    noInternetViewFilters.show()
                }
                else -> {
                    pullToRefreshLayoutFilters.isRefreshing = true
                }
            }
        }

        // Handles states the same way as the stream above, but for funds, and it uses replaceItems
        // instead of submitList.
        viewModel.getDetailedFiltersFundsView().bindUntilEvent(this, ActivityEvent.DESTROY).subscribe { viewState ->
            when (viewState) {
                is FilterViewState.Loaded -> {
                    detailedFundsFiltersAdapter.replaceItems(viewState.items)
                    pullToRefreshLayoutFilters.isRefreshing = false
                    noInternetViewFilters.hide()
                }
                is FilterViewState.Idle -> {
                    pullToRefreshLayoutFilters.isRefreshing = false
                    noInternetViewFilters.show()
                }
                is FilterViewState.Error -> {
                    showNoInternetError()
                    pullToRefreshLayoutFilters.isRefreshing = false
                    noInternetViewFilters.show()
                }
                else -> {
                    pullToRefreshLayoutFilters.isRefreshing = true
                }
            }
        }

        // The watchlist and events streams only tell Data apart from everything else. Any non-Data
        // state keeps the spinner running and never shows the offline view.
        viewModel.getDetailedFiltersWatchlistView().bindUntilEvent(this, ActivityEvent.DESTROY).subscribe { viewState ->
            when (viewState) {
                is FilterDetailState.Data -> {
                    detailedWatchlistFiltersAdapter.updateItems(viewState.items)
                    pullToRefreshLayoutFilters.isRefreshing = false
                }
                else -> {
                    pullToRefreshLayoutFilters.isRefreshing = true
                }
            }
        }

        viewModel.getDetailedFiltersEventsView().bindUntilEvent(this, ActivityEvent.DESTROY).subscribe { viewState ->
            when (viewState) {
                is FilterListState.Data -> {
                    detailedEventsFiltersAdapter.submitList(viewState.items)
                    pullToRefreshLayoutFilters.isRefreshing = false
                }
                else -> {
                    pullToRefreshLayoutFilters.isRefreshing = true
                }
            }
        }

        // This first load runs after all four subscriptions are registered, so the states it emits
        // already have a subscriber.
        when (filterListType) {
            FilterListType.COMPANIES -> viewModel.loadCompanyFilters()
            FilterListType.WATCHLIST -> viewModel.loadWatchlistFilters()
            FilterListType.EVENTS -> viewModel.loadEventFilters()
            FilterListType.FUNDS -> viewModel.loadFundFilters()
        }

        // Reset asks the view model to clear the current category, then redraws every row with
        // notifyDataSetChanged, because no new list is submitted here.
        resetAllButton.setOnClickListener {
            when (filterListType) {
                FilterListType.COMPANIES -> {
                    viewModel.resetCompanyFilters()
                    detailedCompaniesFiltersAdapter.notifyDataSetChanged()
                }
                FilterListType.WATCHLIST -> {
                    viewModel.resetWatchlistFilters()
                    detailedWatchlistFiltersAdapter.notifyDataSetChanged()
                }
                FilterListType.EVENTS -> {
                    viewModel.resetEventFilters()
                    detailedEventsFiltersAdapter.notifyDataSetChanged()
                }
                FilterListType.FUNDS -> {
                    viewModel.resetFundFilters()
                    detailedFundsFiltersAdapter.notifyDataSetChanged()
                }
            }
        }
        // Apply is wired once for the current category. It commits through the view model's
        // refresh call and finishes at once, without waiting for any result.
        when (filterListType) {
            FilterListType.COMPANIES -> buttonApply.setOnClickListener {
                viewModel.refreshCompanyFilters()
                finish()
            }
            FilterListType.WATCHLIST -> buttonApply.setOnClickListener {
                viewModel.refreshWatchlistFilters()
                finish()
            }
            FilterListType.EVENTS -> buttonApply.setOnClickListener {
                viewModel.refreshEventFilters()
                finish()
            }
            FilterListType.FUNDS -> buttonApply.setOnClickListener {
                viewModel.refreshFundFilters()
                finish()
            }
        }
    }

    override fun onDestroy() {
        // The adapter is detached before super.onDestroy, so the RecyclerView drops its reference
        // to it.
        filtersListView.adapter = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen resumes, every row of the active adapter is redrawn from its
        // current data.
        when (filterListType) {
            FilterListType.WATCHLIST -> detailedWatchlistFiltersAdapter.notifyDataSetChanged()
            FilterListType.COMPANIES -> detailedCompaniesFiltersAdapter.notifyDataSetChanged()
            FilterListType.EVENTS -> detailedEventsFiltersAdapter.notifyDataSetChanged()
            FilterListType.FUNDS -> detailedFundsFiltersAdapter.notifyDataSetChanged()
        }
    }

    companion object {

        /**
         * Setting newTask to true adds FLAG_ACTIVITY_NEW_TASK together with
         * FLAG_ACTIVITY_CLEAR_TASK, so the activity opens in a fresh task and the existing one is
         * cleared. The category is stored as an extra under the key "filterListType".
         */
        fun start(
            context: Context,
            newTask: Boolean,
            filterListType: FilterListType
        ) {
            val intent = Intent(context, DetailedFiltersActivity::class.java)
            intent.putExtra("filterListType", filterListType)
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }
}
