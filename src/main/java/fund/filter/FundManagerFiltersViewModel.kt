/*
 * Turns three relation toggles into changes on the filter manager passed to the constructor, and
 * turns its filter stream back into per-chip booleans and a count. The filter state lives in the
 * manager, not here. The setters add or remove a relation filter and then emit on
 * `refreshSubject`. The observers map each emission of `filters()`, a map from filter type to a
 * set of int values.
 */
package fund.filter

import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import io.reactivex.functions.Function
import ui.base.viewmodel.BaseViewModel

class FundManagerFiltersViewModel(private val filterManagerFundManagers: FilterManagerFunds) : BaseViewModel() {

    /**
     * Each filter is keyed by the `RELATION` type and the relation's ordinal, with an empty label.
     * The predicates below look up that same ordinal, so the two must use the same `Relation`
     * value.
     */
    private val followerFilter = FilterListItem.Filter("",
            FilterType.RELATION,
            Relation.FOLLOWER.ordinal)

    private val vipFilter = FilterListItem.Filter("",
            FilterType.RELATION,
            Relation.VIP.ordinal)

    private val investorFilter = FilterListItem.Filter("",
            FilterType.RELATION,
            Relation.INVESTOR.ordinal)

    /**
     * The emitted map itself is ignored; each emission reads `totalCount` from the manager at that
     * moment. The badge number therefore comes from the manager's count, not from the size of the
     * map.
     */
    fun observeFiltersCount(): Observable<Int> {
        return filterManagerFundManagers.filters()
                .map(Function<Map<FilterType, Set<Int>>, Int> {
                    return@Function filterManagerFundManagers.totalCount
                })
    }

    /**
     * The filter set changes first, and the refresh signal is sent afterwards. Both a check and an
     * uncheck send a signal.
     */
    fun setFollowerFilter(enabled: Boolean) {
        if (enabled) {
            filterManagerFundManagers.applyFilter(followerFilter)
        } else {
            filterManagerFundManagers.removeFilter(followerFilter)
        }
        filterManagerFundManagers.refreshSubject.onNext(Unit)
    }

    fun setVipFilter(enabled: Boolean) {
        if (enabled) {
            filterManagerFundManagers.applyFilter(vipFilter)
        } else {
            filterManagerFundManagers.removeFilter(vipFilter)
        }
        filterManagerFundManagers.refreshSubject.onNext(Unit)
    }

    fun setInvestorFilter(enabled: Boolean) {
        if (enabled) {
            filterManagerFundManagers.applyFilter(investorFilter)
        } else {
            filterManagerFundManagers.removeFilter(investorFilter)
        }
        filterManagerFundManagers.refreshSubject.onNext(Unit)
    }

    /**
     * `distinctUntilChanged` emits only when this relation's membership actually changes. For
     * example, going from `{RELATION: {VIP}}` to `{RELATION: {VIP, INVESTOR}}` does not re-emit
     * `false` for the follower chip.
     */
    fun observeFollowerSelected(): Observable<Boolean> {
        return filterManagerFundManagers.filters()
                .map(FollowerFilterPredicate)
                .distinctUntilChanged()
    }

    fun observeInvestorSelected(): Observable<Boolean> {
        return filterManagerFundManagers.filters()
                .map(InvestorFilterPredicate)
                .distinctUntilChanged()
    }

    fun observeVipSelected(): Observable<Boolean> {
        return filterManagerFundManagers.filters()
                .map(VipFilterPredicate)
                .distinctUntilChanged()
    }

    private object FollowerFilterPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(filters: Map<FilterType, Set<Int>>): Boolean {
            // A map with no `RELATION` entry yields `false` through the elvis operator, the same
            // result as a set without the follower ordinal.
            return filters[FilterType.RELATION]?.contains(Relation.FOLLOWER.ordinal)
                    ?: false
        }
    }

    private object InvestorFilterPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(filters: Map<FilterType, Set<Int>>): Boolean {
            return filters[FilterType.RELATION]?.contains(Relation.INVESTOR.ordinal)
                    ?: false
        }
    }

    private object VipFilterPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(filters: Map<FilterType, Set<Int>>): Boolean {
            return filters[FilterType.RELATION]?.contains(Relation.VIP.ordinal)
                    ?: false
        }
    }

}
