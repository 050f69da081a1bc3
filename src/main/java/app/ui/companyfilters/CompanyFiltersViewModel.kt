/*
 * Turns company filter chip taps into changes on a shared FilterManagerCompanies and exposes that
 * manager's state as streams for the chips and badge. Each toggle adds or removes one fixed
 * filter, then pushes Unit into refreshSubject. Each observe method derives its value from every
 * filters() emission, so changes from anywhere reach the screen.
 */
package app.ui.companyfilters

import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable

class CompanyFiltersViewModel(
                              private val filterManager: FilterManagerCompanies) : BaseViewModel() {
    /**
     * The relation filters share FilterType.RELATION and differ only by Relation ordinal, the
     * value the observe methods search for.
     */
    private val followerFilter = FilterListItem.Filter("", FilterType.RELATION, Relation.FOLLOWER.ordinal)
    private val vipFilter = FilterListItem.Filter("", FilterType.RELATION, Relation.VIP.ordinal)
    private val shareholderFilter = FilterListItem.Filter("", FilterType.RELATION, Relation.SHAREHOLDER.ordinal)
    /**
     * Most viewed has its own type with value 0 and is checked by count, not value.
     */
    private val mostViewedFilter = FilterListItem.Filter("", FilterType.MOST_VIEWED, 0)

    /**
     * Same pattern as the other toggles: true adds, false removes, and the refresh is emitted in
     * both cases.
     */
    fun toggleFollower(checked: Boolean) {
        if (checked) {
            filterManager.applyFilter(followerFilter)
        } else {
            filterManager.removeFilter(followerFilter)
        }
        filterManager.refreshSubject.onNext(Unit)
    }

    fun toggleVip(checked: Boolean) {
        if (checked) {
            filterManager.applyFilter(vipFilter)
        } else {
            filterManager.removeFilter(vipFilter)
        }
        filterManager.refreshSubject.onNext(Unit)
    }

    fun toggleShareholder(checked: Boolean) {
        if (checked) {
            filterManager.applyFilter(shareholderFilter)
        } else {
            filterManager.removeFilter(shareholderFilter)
        }
        filterManager.refreshSubject.onNext(Unit)
    }

    fun toggleMostViewed(checked: Boolean) {
        if (checked) {
            filterManager.applyFilter(mostViewedFilter)
        } else {
            filterManager.removeFilter(mostViewedFilter)
        }
        filterManager.refreshSubject.onNext(Unit)
    }

    /**
     * The emitted map is ignored in favour of getTotalCount, and with no distinctUntilChanged an
     * unchanged count still reaches the badge.
     */
    fun observeFiltersCount(): Observable<Int> {
        return filterManager.filters()
                .map {
                    filterManager.getTotalCount()
                }
    }

    fun observeFollowerChecked(): Observable<Boolean> {
        return filterManager.filters()
                .map {
                    // A missing RELATION entry gives false; adding VIP while follower stays on
                    // emits nothing here after distinctUntilChanged.
                    it[FilterType.RELATION]?.contains(Relation.FOLLOWER.ordinal) ?: false
                }
                .distinctUntilChanged()
    }

    fun observeVipChecked(): Observable<Boolean> {
        return filterManager.filters()
                .map {
                    it[FilterType.RELATION]?.contains(Relation.VIP.ordinal) ?: false
                }
                .distinctUntilChanged()
    }

    fun observeShareholderChecked(): Observable<Boolean> {
        return filterManager.filters()
                .map {
                    it[FilterType.RELATION]?.contains(Relation.SHAREHOLDER.ordinal) ?: false
                }
                .distinctUntilChanged()
    }

    fun observeMostViewed(): Observable<Boolean> {
        return filterManager.filters()
                .map {
                    // True once at least one MOST_VIEWED filter is counted.
                    filterManager.getCountFor(FilterType.MOST_VIEWED) > 0
                }
                .distinctUntilChanged()
    }
}
