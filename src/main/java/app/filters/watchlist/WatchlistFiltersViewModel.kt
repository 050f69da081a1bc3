/*
 * Turns the watchlist filter manager's state into streams for the filter chips and the count
 * badge, and applies chip toggles back to the manager. Every stream is derived from
 * filtersWatchlist emissions. The badge stream reads the manager's total count, and each chip
 * stream reduces the emission to a boolean, with distinctUntilChanged so only real changes reach
 * the chip. Each setter adds or removes one fixed filter and then signals refreshSubject.
 */
package app.filters.watchlist

import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import io.reactivex.functions.Function

class WatchlistFiltersViewModel(

        private val filterManager: FilterManagerWatchlist

) : BaseViewModel() {

    /**
     * The ad hoc filter has an empty name and id 0; its chip state is checked through
     * getCountFor(AD_HOC) rather than by id.
     */
    private val adHocFilter = FilterListItem.Filter("", FilterType.AD_HOC, 0)
    /**
     * Relation filters use the Relation ordinal as their id, which is the same value the
     * predicates below look up in the RELATION set.
     */
    private val shareholderFilter = FilterListItem.Filter(Relation.SHAREHOLDER.serverName, FilterType.RELATION, Relation.SHAREHOLDER.ordinal)
    private val vipFilter = FilterListItem.Filter(Relation.VIP.serverName, FilterType.RELATION, Relation.VIP.ordinal)
    private val investorFilter = FilterListItem.Filter(Relation.INVESTOR.serverName, FilterType.RELATION, Relation.INVESTOR.ordinal)

    /**
     * Ignores the emitted map and reads totalCount when each emission arrives; with no
     * distinctUntilChanged, equal counts are emitted again.
     */
    fun filtersCount(): Observable<Int> = filterManager.filtersWatchlist().map { filterManager.totalCount }

    /**
     * For example, an ad hoc count of 2 maps to true and a count of 0 maps to false.
     */
    fun adHocChipState(): Observable<Boolean> = filterManager.filtersWatchlist()
            .map { filterManager.getCountFor(FilterType.AD_HOC) > 0 }
            .distinctUntilChanged()

    fun shareholderChipState(): Observable<Boolean> = filterManager.filtersWatchlist()
            .map(ShareholderRelationPredicate)
            .distinctUntilChanged()

    fun investorChipState(): Observable<Boolean> = filterManager.filtersWatchlist()
            .map(InvestorRelationPredicate)
            .distinctUntilChanged()

    fun vipChipState(): Observable<Boolean> = filterManager.filtersWatchlist()
            .map(VipRelationPredicate)
            .distinctUntilChanged()

    /**
     * The refresh signal is sent only after the filter has been applied or removed.
     */
    fun setShareholderEnabled(enabled: Boolean) {
        if (enabled) {
            filterManager.applyFilter(shareholderFilter)
        } else {
            filterManager.removeFilter(shareholderFilter)
        }

        filterManager.refreshSubject.onNext(Unit)
    }

    fun setInvestorEnabled(enabled: Boolean) {
        if (enabled) {
            filterManager.applyFilter(investorFilter)
        } else {
            filterManager.removeFilter(investorFilter)
        }

        filterManager.refreshSubject.onNext(Unit)
    }

    fun setVipEnabled(enabled: Boolean) {
        if (enabled) {
            filterManager.applyFilter(vipFilter)
        } else {
            filterManager.removeFilter(vipFilter)
        }

        filterManager.refreshSubject.onNext(Unit)
    }

    fun setAdHocEnabled(enabled: Boolean) {
        if (enabled) {
            filterManager.applyFilter(adHocFilter)
        } else {
            filterManager.removeFilter(adHocFilter)
        }

        filterManager.refreshSubject.onNext(Unit)
    }

    /**
     * If the map has no RELATION entry, the result is false. For example, a RELATION set holding
     * only the SHAREHOLDER ordinal gives true here and false in the investor and VIP predicates.
     */
    private object ShareholderRelationPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(it: Map<FilterType, Set<Int>>): Boolean {
            return it[FilterType.RELATION]?.contains(Relation.SHAREHOLDER.ordinal) ?: false
        }
    }

    private object InvestorRelationPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(it: Map<FilterType, Set<Int>>): Boolean {
            return it[FilterType.RELATION]?.contains(Relation.INVESTOR.ordinal) ?: false
        }
    }

    private object VipRelationPredicate : Function<Map<FilterType, Set<Int>>, Boolean> {
        override fun apply(it: Map<FilterType, Set<Int>>): Boolean {
            return it[FilterType.RELATION]?.contains(Relation.VIP.ordinal) ?: false
        }
    }
}
