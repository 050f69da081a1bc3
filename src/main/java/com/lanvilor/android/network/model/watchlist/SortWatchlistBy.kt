package com.lanvilor.android.network.model.watchlist

/**
 * Sort options for watchlist pagination
 */
enum class SortWatchlistBy(val value: String) {
    /**
     * Sort by amount of views
     */
    MostViewed("most_viewed"),

    /**
     * Default sort order
     */
    Default("default")
}
