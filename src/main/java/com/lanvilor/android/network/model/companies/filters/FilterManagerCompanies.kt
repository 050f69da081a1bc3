/*
 * Keeps the applied company filters as sets of ids keyed by FilterType, and pushes the whole map
 * through a BehaviorSubject after each change, so new subscribers to filters() get the current
 * state at once. Callers add or drop ids with applyFilter and removeFilter, clear them with
 * resetAll, and read counts or per-type id lists when building requests. The subject emits the
 * same mutable map instance it holds, so observers also see later edits to it. refreshSubject is a
 * separate signal, and nothing in this class emits on it.
 */
package com.lanvilor.android.network.model.companies.filters

import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class FilterManagerCompanies {
    var appliedFilters = mutableMapOf<FilterType, MutableSet<Int>>()

    private val appliedFiltersSubject: BehaviorSubject<Map<FilterType, Set<Int>>> =
        BehaviorSubject.createDefault(appliedFilters)
    val refreshSubject = PublishSubject.create<Unit>()

    fun applyFilter(filter: FilterListItem.Filter) {
        appliedFilters.getOrPut(filter.type) { mutableSetOf() }.add(filter.id)
        appliedFiltersSubject.onNext(appliedFilters)
    }

    fun removeFilter(filter: FilterListItem.Filter) {
        // getOrPut makes removing from an absent type harmless; the empty set it creates is
        // dropped again by the check below, so the key does not linger.
        val set = appliedFilters.getOrPut(filter.type) { mutableSetOf() }
        set.remove(filter.id)
        if (set.isEmpty()) {
            appliedFilters.remove(filter.type)
        }
        appliedFiltersSubject.onNext(appliedFilters)
    }

    fun filters(): Observable<Map<FilterType, Set<Int>>> {
        return appliedFiltersSubject
    }

    fun getCountFor(filterType: FilterType): Int {
        return appliedFilters[filterType]?.size ?: 0
    }

    fun isEnabled(filter: FilterListItem.Filter): Boolean {
        return appliedFilters[filter.type]?.contains(filter.id) == true
    }

    fun resetAll(type: FilterType) {
        // Clears the set but keeps its key, so getCountFor returns 0 while the map still holds an
        // entry for the type.
        appliedFilters[type]?.clear()
        appliedFiltersSubject.onNext(appliedFilters)
    }

    fun resetAll() {
        appliedFilters.clear()
        appliedFiltersSubject.onNext(appliedFilters)
    }

    fun getTotalCount(): Int {
        return appliedFilters.map { it.value.size }.sum()
    }

    fun getListOfSelectedContinentFilters(): List<Int>? {
        val set = appliedFilters[FilterType.CONTINENT]

        return set?.toList()
    }

    fun getListOfSelectedCountryFilters(): List<Int>? {
        val set = appliedFilters[FilterType.COUNTRY]

        return set?.toList()
    }

    fun getListOfSelectedIndustryFilters(): List<Int>? {
        val set = appliedFilters[FilterType.INDUSTRY]

        return set?.toList()
    }

    fun getListOfSelectedRelations(): List<String>? {
        val set = appliedFilters[FilterType.RELATION]

        // Ids are Relation ordinals; each known ordinal becomes its serverName, and unknown ids
        // are dropped.
        return set?.mapNotNull { serverRowId ->
            when (serverRowId) {
                Relation.VIP.ordinal -> Relation.VIP.serverName
                Relation.SHAREHOLDER.ordinal -> Relation.SHAREHOLDER.serverName
                Relation.FOLLOWER.ordinal -> Relation.FOLLOWER.serverName
                else -> null
            }
        }
    }

    fun getListOfSelectedSectorFilters(): List<Int>? {
        val set = appliedFilters[FilterType.SECTOR]

        return set?.toList()
    }
}
