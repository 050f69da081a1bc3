/*
 * Holds the watchlist filter selection as ids grouped by FilterType and pushes it to
 * filtersWatchlist() subscribers after each change. Unlike the startup manager, it has no range
 * bounds. It also hands the live mutable map itself to the subject instead of a merged copy, so a
 * value already received keeps changing as later calls edit the map. The getListOf... methods turn
 * the ids under ATTACHMENT, RELATION and PUBLICITY into server names by matching enum ordinals.
 */
package com.lanvilor.android.network.model.companies.filters

import app.filters.watchlist.ContentType
import app.filters.watchlist.RelationType
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class FilterManagerWatchlist {

    /**
     * resetAll() clears this map in place, so the instance given to the subject stays the one in
     * use.
     */
    private var watchlistAppliedFilters = mutableMapOf<FilterType, MutableSet<Int>>()
    private val watchlistAppliedFiltersSubject: BehaviorSubject<Map<FilterType, Set<Int>>> = BehaviorSubject.createDefault(watchlistAppliedFilters)
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create()

    fun applyFilter(filter: FilterListItem.Filter) {
        watchlistAppliedFilters.getOrPut(filter.type) { mutableSetOf() }.add(filter.id)
        watchlistAppliedFiltersSubject.onNext(watchlistAppliedFilters)
    }

    /**
     * Sums the sizes of all sets; for example, ATTACHMENT {0, 2} and AD_HOC {0} give 3.
     */
    val totalCount get() =  watchlistAppliedFilters.values.let { it.fold(0) { iacc, set -> iacc + set.size } }

    fun getCountFor(filterType: FilterType) = watchlistAppliedFilters[filterType]?.size ?: 0

    fun filtersWatchlist(): Observable<Map<FilterType, Set<Int>>> = watchlistAppliedFiltersSubject

    fun isEnabled(filter: FilterListItem.Filter) = watchlistAppliedFilters[filter.type]?.contains(filter.id) == true

    fun removeFilter(filter: FilterListItem.Filter) {
        // getOrPut may create an empty set, which the next check removes again, so an absent id
        // leaves no empty key; the subject still emits.
        watchlistAppliedFilters.getOrPut(filter.type) { mutableSetOf() }.remove(filter.id)
        if (watchlistAppliedFilters[filter.type]?.isEmpty() == true)
            watchlistAppliedFilters.remove(filter.type)
        watchlistAppliedFiltersSubject.onNext(watchlistAppliedFilters)
    }

    fun resetAll(type: FilterType) {
        // Keeps the key with an empty set, so getCountFor returns 0 for it.
        watchlistAppliedFilters[type]?.clear()
        watchlistAppliedFiltersSubject.onNext(watchlistAppliedFilters)
    }

    fun resetAll() {
        watchlistAppliedFilters.clear()
        watchlistAppliedFiltersSubject.onNext(watchlistAppliedFilters)
    }

    fun getListOfSelectedWatchlistFilters(): List<String> {
        // Returns an empty list, not null, when there is no ATTACHMENT key; ids matching none of
        // the four ContentType ordinals are dropped.
        return watchlistAppliedFilters[FilterType.ATTACHMENT]
            ?.mapNotNull {
                when (it) {
                    ContentType.DOCUMENTS.ordinal -> ContentType.DOCUMENTS.serverName
                    ContentType.LINKS.ordinal -> ContentType.LINKS.serverName
                    ContentType.IMAGES.ordinal -> ContentType.IMAGES.serverName
                    ContentType.VIDEOS.ordinal -> ContentType.VIDEOS.serverName
                    else -> null
                }
            } ?: emptyList()
    }

    fun getListOfSelectedRelationFilters(): List<String> {
        // Matches the VIP, SHAREHOLDER and INVESTOR ordinals of Relation, unlike the startup
        // manager, which matches FOLLOWER instead of SHAREHOLDER; other ids are dropped.
        return watchlistAppliedFilters[FilterType.RELATION]
            ?.mapNotNull {
                when (it) {
                    Relation.VIP.ordinal -> Relation.VIP.serverName
                    Relation.SHAREHOLDER.ordinal -> Relation.SHAREHOLDER.serverName
                    Relation.INVESTOR.ordinal -> Relation.INVESTOR.serverName
                    else -> null
                }
            } ?: emptyList()
    }

    fun getListOfSelectedPublicityFilters(): List<String> {
        // PUBLICITY ids are RelationType ordinals, covering four values.
        return watchlistAppliedFilters[FilterType.PUBLICITY]
            ?.mapNotNull {
                // As in the other lookups, unmatched ids are dropped, and a missing key gives an
                // empty list.
                when (it) {
                    RelationType.VIP.ordinal -> RelationType.VIP.serverName
                    RelationType.SHAREHOLDER.ordinal -> RelationType.SHAREHOLDER.serverName
                    RelationType.PUBLIC.ordinal -> RelationType.PUBLIC.serverName
                    RelationType.INVESTOR.ordinal -> RelationType.INVESTOR.serverName
                    else -> null
                }
            } ?: emptyList()
    }
}
