/*
 * Keeps the startup-list filter selection, which is made of discrete ids grouped by FilterType and
 * from/to bounds for range types. After every change it publishes a merged snapshot to filters()
 * subscribers. Each mutating method first edits appliedFilters or rangeFilters and then calls
 * onNext with allFilters, so subscribers always see the state after the change. The extension
 * functions in the companion file read the same state through getCountFor,
 * getListOfSelectedFilters and listOfSelectedRelations.
 */
package com.lanvilor.android.network.model.companies.filters

import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class FilterManagerStartups {

    /**
     * Keys with no selection are normally absent, but resetAll(type) leaves an empty set under its
     * key.
     */
    var appliedFilters: MutableMap<FilterType, MutableSet<Int>> = createAppliedFilters()
    /**
     * Starts with only RAISED_AMOUNT, with both bounds null; the range methods use !! and so need
     * a type that is a key here.
     */
    var rangeFilters: MutableMap<FilterType, MutableMap<RangeType, Double?>> = createRangeFilters()
    /**
     * Seeded with the appliedFilters map itself; every later emission is the merged map from
     * allFilters.
     */
    private val appliedFiltersSubject: BehaviorSubject<Map<FilterType, Set<Int>>> = BehaviorSubject.createDefault(appliedFilters)
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create()
    private fun createAppliedFilters() = mutableMapOf<FilterType, MutableSet<Int>>()
    private fun createRangeFilters() = mutableMapOf(FilterType.RAISED_AMOUNT to mutableMapOf<RangeType, Double?>(RangeType.FROM to null, RangeType.TO to null))

    fun applyFilter(filter: FilterListItem.Filter) {
        appliedFilters.getOrPut(filter.type) { mutableSetOf() }.add(filter.id)
        appliedFiltersSubject.onNext(allFilters)
    }

    fun applyValue(value: Double?, filter: FilterListItem.Range) {
        // Throws if filter.type is not a key of rangeFilters; passing null clears that bound,
        // which drops it from rangeFiltersSize and allFilters.
        rangeFilters[filter.type]!![filter.rangeType] = value
        appliedFiltersSubject.onNext(allFilters)
    }

    /**
     * Example: CONTINENT {1, 2} with RAISED_AMOUNT FROM = 5.0 and TO = null gives 2 + 1 = 3.
     */
    val totalCount get() = appliedFiltersSize + rangeFiltersSize

    fun getCountFor(filterType: FilterType) = appliedFilters[filterType]?.size ?: 0

    val appliedFiltersSize get() = appliedFilters.values.fold(0) { iacc, set -> iacc + set.size }
    val rangeFiltersSize get() = rangeFilters.values.fold(0) { iacc, map -> iacc + map.values.count { it != null } }

    fun filters(): Observable<Map<FilterType, Set<Int>>> = appliedFiltersSubject

    // Set range values are added as single-element sets holding their integer part
    val allFilters: Map<FilterType, Set<Int>> get() = (appliedFilters + rangeFilters.map { (key, values) -> values.filterValues { it != null }.map { key to setOf(it.value?.toInt() ?: 0) } }.flatten()).toMap()

    fun isEnabled(filter: FilterListItem.Filter) = appliedFilters[filter.type]?.contains(filter.id) == true

    fun removeFilter(filter: FilterListItem.Filter) {
        // getOrPut may create an empty set, which the next check removes again, so removing an
        // absent id leaves no empty key but still emits.
        appliedFilters.getOrPut(filter.type) { mutableSetOf() }.remove(filter.id)
        if (appliedFilters[filter.type]?.isEmpty() == true)
            appliedFilters.remove(filter.type)
        appliedFiltersSubject.onNext(allFilters)
    }

    fun resetAll(type: FilterType) {
        // Keeps the key with an empty set, so getListOfSelectedFilters then returns an empty list
        // rather than null.
        appliedFilters[type]?.clear()
        appliedFiltersSubject.onNext(allFilters)
    }

    fun value(filter: FilterListItem.Range) = rangeFilters[filter.type]!![filter.rangeType]

    fun resetAll() {
        // Replaces both maps with new instances, so any reference taken earlier from
        // appliedFilters or rangeFilters no longer tracks the state.
        appliedFilters = createAppliedFilters()
        rangeFilters = createRangeFilters()
        appliedFiltersSubject.onNext(allFilters)
    }

    fun getListOfSelectedFilters(type: FilterType) = appliedFilters[type]?.toList()

    val listOfSelectedRelations: List<String>?
        get() {
            // Null when RELATION has no key; ids other than the VIP, FOLLOWER and INVESTOR
            // ordinals are dropped.
            return appliedFilters[FilterType.RELATION]
                ?.mapNotNull {
                    when (it) {
                        Relation.VIP.ordinal -> Relation.VIP.serverName
                        Relation.FOLLOWER.ordinal -> Relation.FOLLOWER.serverName
                        Relation.INVESTOR.ordinal -> Relation.INVESTOR.serverName
                        else -> null
                    }
                }
        }

    fun getValue(type: FilterType, rangeType: RangeType): Double? {
        // Throws when type is not a key of rangeFilters, exactly like value(filter).
        return rangeFilters[type]!![rangeType]
    }
}
