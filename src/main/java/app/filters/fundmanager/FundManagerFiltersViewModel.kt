/*
 * Turns the three relation chips into entries in a shared FilterManagerFunds store and derives
 * chip state and the total count back from that store's filters() stream. A setter adds or removes
 * a fixed Filter and then emits on refreshSubject. The state getters map each emission of
 * filters() to a boolean, or to the store's totalCount. A relation is identified by its enum
 * ordinal stored under FilterType.RELATION.
 */
package app.filters.fundmanager

import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import ui.base.viewmodel.BaseViewModel

class FundManagerFiltersViewModel(
    private val filterManagerFunds: FilterManagerFunds
) : BaseViewModel() {

    /**
     * These filters are held as fields, so removeFilter receives the same instance that
     * applyFilter got; each has an empty label and the relation's ordinal as its value.
     */
    private val followerFilter = FilterListItem.Filter("", FilterType.RELATION, Relation.FOLLOWER.ordinal)
    private val investorFilter = FilterListItem.Filter("", FilterType.RELATION, Relation.INVESTOR.ordinal)
    private val vipFilter = FilterListItem.Filter("", FilterType.RELATION, Relation.VIP.ordinal)

    fun filtersCount(): Observable<Int> {
        // The emitted map is ignored; each emission only triggers reading totalCount from the
        // store.
        return filterManagerFunds.filters().map { filterManagerFunds.totalCount }
    }

    fun followerChipState(): Observable<Boolean> {
        // A missing RELATION entry counts as unchecked. distinctUntilChanged drops repeated
        // values, so toggling VIP does not re-emit an unchanged true for the follower chip.
        return filterManagerFunds.filters()
            .map { it[FilterType.RELATION]?.contains(Relation.FOLLOWER.ordinal) ?: false }
            .distinctUntilChanged()
    }

    fun investorChipState(): Observable<Boolean> {
        return filterManagerFunds.filters()
            .map { it[FilterType.RELATION]?.contains(Relation.INVESTOR.ordinal) ?: false }
            .distinctUntilChanged()
    }

    fun vipChipState(): Observable<Boolean> {
        return filterManagerFunds.filters()
            .map { it[FilterType.RELATION]?.contains(Relation.VIP.ordinal) ?: false }
            .distinctUntilChanged()
    }

    fun setFollowerFilter(isChecked: Boolean) {
        if (isChecked) filterManagerFunds.applyFilter(followerFilter)
        else filterManagerFunds.removeFilter(followerFilter)
        // The refresh signal is sent only after the filter has been applied or removed, so
        // anything reacting to it sees the updated filters.
        filterManagerFunds.refreshSubject.onNext(Unit)
    }

    fun setInvestorFilter(isChecked: Boolean) {
        if (isChecked) filterManagerFunds.applyFilter(investorFilter)
        else filterManagerFunds.removeFilter(investorFilter)
        filterManagerFunds.refreshSubject.onNext(Unit)
    }

    fun setVipFilter(isChecked: Boolean) {
        if (isChecked) filterManagerFunds.applyFilter(vipFilter)
        else filterManagerFunds.removeFilter(vipFilter)
        filterManagerFunds.refreshSubject.onNext(Unit)
    }

}
