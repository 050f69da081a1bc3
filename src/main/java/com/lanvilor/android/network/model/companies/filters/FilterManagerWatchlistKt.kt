/*
 * Derives the watchlist request values from FilterManagerWatchlist, returning null for each type
 * with no selected id.
 */
@file:JvmName("FilterManagerWatchlistKt")

package com.lanvilor.android.network.model.companies.filters

fun FilterManagerWatchlist.toAttachments(): List<String>? {
    // If the count is nonzero but every id is unrecognized, this returns an empty list rather than
    // null.
    return if (getCountFor(FilterType.ATTACHMENT) > 0) getListOfSelectedWatchlistFilters() else null
}

fun FilterManagerWatchlist.toRelations(): List<String>? {
    return if (getCountFor(FilterType.RELATION) > 0) getListOfSelectedRelationFilters() else null
}

fun FilterManagerWatchlist.toPublicity(): List<String>? {
    return if (getCountFor(FilterType.PUBLICITY) > 0) getListOfSelectedPublicityFilters() else null
}

fun FilterManagerWatchlist.toSortType(): SortCompaniesBy {
    // Any id under MOST_VIEWED switches the sorting, whatever its value.
    return if (getCountFor(FilterType.MOST_VIEWED) > 0) SortCompaniesBy.MostViewed else SortCompaniesBy.Default
}

fun FilterManagerWatchlist.toAdHoc(): Int? {
    // The ids themselves are ignored; any id under AD_HOC gives 1.
    return if (getCountFor(FilterType.AD_HOC) > 0) 1 else null
}
