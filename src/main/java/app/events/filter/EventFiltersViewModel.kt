/*
 * Turns quick filter chip taps into changes on a shared FilterManagerEvents and exposes its state
 * as observables of Booleans and a count. Each apply method adds or removes a fixed filter item
 * and then pushes Unit on refreshSubject to signal a refresh. Each observe method maps every
 * filtersEvents() emission to a value read from the manager or from the emitted map. Most of them
 * drop repeated values.
 */
package app.events.filter

import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import ui.base.viewmodel.BaseViewModel

class EventFiltersViewModel(
        private val filterManagerEvents: FilterManagerEvents
) : BaseViewModel() {

    /**
     * These items have an empty first field. Today and Tomorrow use 0 as the value, and VIP and
     * Shareholder share the RELATION type and differ only by their Relation ordinal.
     */
    private val todayFilter = FilterListItem.Filter("", FilterType.TODAY, 0)
    private val tomorrowFilter = FilterListItem.Filter("", FilterType.TOMORROW, 0)
    private val vipFilter = FilterListItem.Filter("", FilterType.RELATION, Relation.VIP.ordinal)
    private val shareholderFilter = FilterListItem.Filter("", FilterType.RELATION, Relation.SHAREHOLDER.ordinal)

    fun applyTodayFilter(apply: Boolean) {
        if (apply) { filterManagerEvents.applyFilter(todayFilter) } else { filterManagerEvents.removeFilter(todayFilter) }
        // The refresh signal is sent after both applying and removing, so listeners on
        // refreshSubject see every change.
        filterManagerEvents.refreshSubject.onNext(Unit)
    }

    fun applyTomorrowFilter(apply: Boolean) {
        if (apply) { filterManagerEvents.applyFilter(tomorrowFilter) } else { filterManagerEvents.removeFilter(tomorrowFilter) }
        filterManagerEvents.refreshSubject.onNext(Unit)
    }

    fun applyVipFilter(apply: Boolean) {
        if (apply) { filterManagerEvents.applyFilter(vipFilter) } else { filterManagerEvents.removeFilter(vipFilter) }
        filterManagerEvents.refreshSubject.onNext(Unit)
    }

    fun applyShareholderFilter(apply: Boolean) {
        if (apply) { filterManagerEvents.applyFilter(shareholderFilter) } else { filterManagerEvents.removeFilter(shareholderFilter) }
        filterManagerEvents.refreshSubject.onNext(Unit)

    }

    fun getFiltersCount(): Observable<Int> {
        // The emitted value is ignored; each emission just triggers a new read of getTotalCount().
        return filterManagerEvents.filtersEvents().map { filterManagerEvents.getTotalCount() }
    }

    fun getLocation() : String? {
        return filterManagerEvents.location
    }

    fun observeLocationSelected(): Observable<Boolean> {
        return filterManagerEvents
                .filtersEvents()
                .map { filterManagerEvents.getCountFor(FilterType.LOCATION) > 0 }
    }

    fun observeTodaySelected(): Observable<Boolean> {
        return filterManagerEvents
                .filtersEvents()
                .map { filterManagerEvents.getCountFor(FilterType.TODAY) > 0 }
                .distinctUntilChanged()
    }

    fun observeTomorrowSelected(): Observable<Boolean> {
        return filterManagerEvents
                .filtersEvents()
                .map { filterManagerEvents.getCountFor(FilterType.TOMORROW) > 0 }
                .distinctUntilChanged()
    }

    fun observeVipSelected(): Observable<Boolean> {
        return filterManagerEvents
                .filtersEvents()
                .map { it[FilterType.RELATION]?.contains(Relation.VIP.ordinal) ?: false }
                .distinctUntilChanged()
    }

    fun observeShareholderSelected(): Observable<Boolean> {
        return filterManagerEvents
                .filtersEvents()
                .map { it[FilterType.RELATION]?.contains(Relation.SHAREHOLDER.ordinal) ?: false }
                .distinctUntilChanged()
    }
}
