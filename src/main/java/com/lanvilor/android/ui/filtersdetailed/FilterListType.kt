package com.lanvilor.android.ui.filtersdetailed

/**
 * Kinds of filter list that a SeeMore row can belong to.
 */
enum class FilterListType {
    WATCHLIST,
    COMPANIES,
    STARTUPS,
    EVENTS,
    FUNDS
}
