/*
 * Holds the fund filter selection: a set of selected ids per filter type, plus optional FROM and
 * TO numeric bounds for the fee and duration types. Every mutating call updates these maps and
 * then pushes the merged snapshot from allFilters through a BehaviorSubject. Subscribers to
 * filters() therefore get the latest state when they subscribe and again after each change. The
 * count and list helpers read the maps directly and turn the selected ids into values for
 * requests.
 */
package com.lanvilor.android.network.model.companies.filters

import com.lanvilor.android.network.model.fundmanagers.FundTypeFilterType
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.network.model.tradingfrequency.TradingFrequencyType
import com.lanvilor.android.ui.filtersdetailed.FilterListItem.Filter
import com.lanvilor.android.ui.filtersdetailed.FilterListItem.Range
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class FilterManagerFunds {

    /**
     * A type that is absent and a type mapped to an empty set both mean nothing is selected;
     * isEnabled and getCountFor treat the two cases the same way.
     */
    var appliedFilters: MutableMap<FilterType, MutableSet<Int>> = createAppliedFilters()
    var rangeFilters: MutableMap<FilterType, MutableMap<RangeType, Double?>> = createRangeFilters()
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create()

    private val appliedFiltersSubject: BehaviorSubject<Map<FilterType, Set<Int>>> =
        BehaviorSubject.createDefault(appliedFilters)

    private fun createAppliedFilters() = mutableMapOf<FilterType, MutableSet<Int>>()

    /**
     * Only these three types have range entries, so value, getValue and applyValue dereference
     * with !! and throw NullPointerException for any other type.
     */
    private fun createRangeFilters(): MutableMap<FilterType, MutableMap<RangeType, Double?>> = mutableMapOf(
        FilterType.MANAGEMENT_FEE to mutableMapOf(RangeType.FROM to null, RangeType.TO to null),
        FilterType.PERFORMANCE_FEE to mutableMapOf(RangeType.FROM to null, RangeType.TO to null),
        FilterType.DURATION to mutableMapOf(RangeType.FROM to null, RangeType.TO to null)
    )

    fun applyFilter(filter: Filter) {
        // getOrPut creates the set on first use. Adding an id that is already selected leaves the
        // set unchanged but still emits a new snapshot.
        appliedFilters.getOrPut(filter.type) { mutableSetOf() }.add(filter.id)
        appliedFiltersSubject.onNext(allFilters)
    }

    fun isEnabled(filter: Filter): Boolean {
        return appliedFilters[filter.type]?.contains(filter.id) ?: false
    }

    fun value(filter: Range): Double? {
        return rangeFilters[filter.type]!![filter.rangeType]
    }

    fun getValue(type: FilterType, rangeType: RangeType): Double? {
        return rangeFilters[type]!![rangeType]
    }

    fun applyValue(value: Double?, filter: Range) {
        rangeFilters[filter.type]!![filter.rangeType] = value
        appliedFiltersSubject.onNext(allFilters)
    }

    fun removeFilter(filter: Filter) {
        appliedFilters.getOrPut(filter.type) { mutableSetOf() }.remove(filter.id)
        // Because getOrPut runs before this check, a type that was absent ends up absent again,
        // and a type whose last id is removed is dropped from the map.
        if (appliedFilters[filter.type]?.isEmpty() == true) {
            appliedFilters.remove(filter.type)
        }
        appliedFiltersSubject.onNext(allFilters)
    }

    fun resetAll(type: FilterType) {
        // This leaves an empty set under the type instead of removing the key; getCountFor still
        // reads it as zero.
        appliedFilters[type]?.clear()
        appliedFiltersSubject.onNext(allFilters)
    }

    fun resetAll() {
        // Both maps are replaced with fresh instances, so references obtained earlier through the
        // public properties no longer track the manager.
        appliedFilters = createAppliedFilters()
        rangeFilters = createRangeFilters()
        appliedFiltersSubject.onNext(allFilters)
    }

    fun filters(): Observable<Map<FilterType, Set<Int>>> = appliedFiltersSubject

    /**
     * Counts non-null bounds across all types; for example, a management fee FROM of 0.5 and a
     * duration TO of 12 give 2.
     */
    fun getRangeFiltersSize() = rangeFilters.values.fold(0) { acc, map -> acc + map.count { it.value != null } }

    // Applied filters plus every set range value, keyed by its filter type
    val allFilters: Map<FilterType, Set<Int>>
        get() {
            // Each bound is truncated to an Int, so 2.9 becomes setOf(2). Map plus keeps the
            // right-hand value on a key collision, so a type's range entry replaces its applied
            // ids in the result.
            val rangeFilters = rangeFilters
                .flatMap { entry ->
                    entry.value
                        .filter { it.value != null }
                        .map { entry.key to setOf(it.value?.toInt() ?: 0) }
                }
            return (appliedFilters + rangeFilters).toMap()
        }

    fun getAppliedFiltersSize() = appliedFilters.values.sumOf { it.count() }

    val totalCount: Int
        get() = getAppliedFiltersSize() + getRangeFiltersSize()

    fun getCountFor(filterType: FilterType): Int {
        return appliedFilters[filterType]?.count() ?: 0
    }

    fun getListOfSelectedFilters(type: FilterType): List<Int>? {
        return appliedFilters[type]?.toList()
    }

    /**
     * Ids with no matching TradingFrequencyType become an empty string instead of being dropped;
     * matched ids become the enum name lowercased with the default locale.
     */
    fun getListOfSelectedTradingFrequencies(): List<String>? {
        return appliedFilters[FilterType.TRADING_FREQUENCY]
            ?.toList()
            ?.map { frequency ->
                TradingFrequencyType.values().firstOrNull {
                    it.getId() == frequency
                }
            }
            ?.map { it?.name?.lowercase(Locale.getDefault()) ?: "" }
    }

    fun getListOfSelectedRelations(): List<String>? {
        return appliedFilters[FilterType.RELATION]
            ?.toList()
            ?.mapNotNull {
                // Relations are matched by enum ordinal, and any other id is dropped by
                // mapNotNull.
                when (it) {
                    Relation.FOLLOWER.ordinal -> Relation.FOLLOWER.serverName
                    Relation.INVESTOR.ordinal -> Relation.INVESTOR.serverName
                    Relation.VIP.ordinal -> Relation.VIP.serverName
                    else -> null
                }
            }
    }

    fun getListOfSelectedFundTypes(): List<String>? {
        return appliedFilters[FilterType.FUND_TYPE]
            ?.toList()
            ?.map { fundType ->
                FundTypeFilterType.values().firstOrNull {
                    // Fund types are matched by ordinal; unmatched ids become empty strings, and
                    // matched ones become the lowercased serverName.
                    it.ordinal == fundType
                }
            }
            ?.map { it?.serverName?.lowercase(Locale.getDefault()) ?: "" }
    }
}
