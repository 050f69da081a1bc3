/*
 * Routes filter changes from the list screen to one of three filter managers, for companies, funds
 * or the watchlist, with an apply, remove, enabled-check and reset method for each. It holds no
 * state of its own; each call passes straight to its manager, so what the screen shows is read
 * back from the managers on every row bind.
 */
package com.lanvilor.android.ui.filterslistactivity

import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.ui.filtersdetailed.FilterListItem.Filter

class FilterListViewModel(
    private val companyFilterManager: FilterManagerCompanies,
    private val fundFilterManager: FilterManagerFunds,
    private val watchlistFilterManager: FilterManagerWatchlist,
    filterManagerEvents: FilterManagerEvents
) : BaseViewModel() {

    fun applyCompanyFilter(filter: Filter) {
        companyFilterManager.applyFilter(filter)
    }

    fun applyFundFilter(filter: Filter) {
        fundFilterManager.applyFilter(filter)
    }

    fun applyWatchlistFilter(filter: Filter) {
        watchlistFilterManager.applyFilter(filter)
    }

    /**
     * Read each time a row binds, so a row reflects the manager's current state after a reset and
     * notifyDataSetChanged.
     */
    fun isCompanyFilterEnabled(filter: Filter) = companyFilterManager.isEnabled(filter)
    fun isFundFilterEnabled(filter: Filter) = fundFilterManager.isEnabled(filter)
    fun isWatchlistFilterEnabled(filter: Filter) = watchlistFilterManager.isEnabled(filter)

    fun removeCompanyFilter(filter: Filter) {
        companyFilterManager.removeFilter(filter)
    }

    fun removeFundFilter(filter: Filter) {
        fundFilterManager.removeFilter(filter)
    }

    fun removeWatchlistFilter(filter: Filter) {
        watchlistFilterManager.removeFilter(filter)
    }

    /**
     * The screen passes the type of the first filter in its list.
     */
    fun resetCompanyFilters(type: FilterType) {
        companyFilterManager.resetAll(type)
    }

    fun resetFundFilters(type: FilterType) {
        fundFilterManager.resetAll(type)
    }

    fun resetWatchlistFilters(type: FilterType) {
        watchlistFilterManager.resetAll(type)
    }
}
