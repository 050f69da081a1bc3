/*
 * Exposes the startup relation filters held by filterManager as streams for a screen, and lets the
 * screen toggle them. Each observe method maps every emission of filterManager.filters() either to
 * the manager's current total count or, through a predicate object, to whether one relation
 * ordinal is selected. Each set method applies or removes a prebuilt RELATION filter, then pushes
 * Unit into refreshSubject.
 */
package app.startups.filters

import com.lanvilor.android.network.model.companies.filters.FilterManagerStartups
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import io.reactivex.functions.Function
import ui.base.viewmodel.BaseViewModel

class StartupFilterViewModel(private val filterManager: FilterManagerStartups) : BaseViewModel() {

    /**
     * Prebuilt filter values are reused for both applyFilter and removeFilter, so each toggle
     * passes the same RELATION type and Relation ordinal that the predicates below test for.
     */
    private val followerFilter =
        FilterListItem.Filter("", FilterType.RELATION, Relation.FOLLOWER.ordinal)

    private val investorFilter =
        FilterListItem.Filter("", FilterType.RELATION, Relation.INVESTOR.ordinal)

    private val vipFilter =
        FilterListItem.Filter("", FilterType.RELATION, Relation.VIP.ordinal)

    /**
     * Reads filterManager.totalCount when each filter map arrives and ignores the map itself; with
     * no distinctUntilChanged, an unchanged count is emitted again on every filter emission.
     */
    fun observeTotalCount(): Observable<Int> = filterManager.filters()
        .map { filterManager.totalCount }

    /**
     * distinctUntilChanged drops repeats, so a change to another relation that leaves the follower
     * state as it was does not re-emit.
     */
    fun observeFollowerSelected(): Observable<Boolean> = filterManager.filters()
        .map(FollowerFilterPredicate)
        .distinctUntilChanged()

    fun observeInvestorSelected(): Observable<Boolean> = filterManager.filters()
        .map(InvestorFilterPredicate)
        .distinctUntilChanged()

    fun observeVipSelected(): Observable<Boolean> = filterManager.filters()
        .map(VipFilterPredicate)
        .distinctUntilChanged()

    /**
     * The refresh signal is sent only after the apply or remove call returns, in both branches.
     */
    fun setFollowerFilter(toApply: Boolean) {
        if (toApply)
            filterManager.applyFilter(followerFilter)
        else
            filterManager.removeFilter(followerFilter)

        filterManager.refreshSubject.onNext(Unit)
    }

    fun setInvestorFilter(toApply: Boolean) {
        if (toApply)
            filterManager.applyFilter(investorFilter)
        else
            filterManager.removeFilter(investorFilter)

        filterManager.refreshSubject.onNext(Unit)
    }

    fun setVipFilter(toApply: Boolean) {
        if (toApply)
            filterManager.applyFilter(vipFilter)
        else
            filterManager.removeFilter(vipFilter)

        filterManager.refreshSubject.onNext(Unit)
    }



    /**
     * Looks up the RELATION entry of the filter map and tests it for the follower ordinal; a map
     * without that key yields false. For example, {RELATION -> {INVESTOR.ordinal}} gives false
     * here and true in InvestorFilterPredicate.
     */
    private object FollowerFilterPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(it: Map<FilterType, Set<Int>>): Boolean = it[FilterType.RELATION]?.contains(Relation.FOLLOWER.ordinal) ?: false
    }

    private object InvestorFilterPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(it: Map<FilterType, Set<Int>>): Boolean = it[FilterType.RELATION]?.contains(Relation.INVESTOR.ordinal) ?: false
    }

    private object VipFilterPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(it: Map<FilterType, Set<Int>>): Boolean = it[FilterType.RELATION]?.contains(Relation.VIP.ordinal) ?: false
    }
}
