package com.lanvilor.android.network.model.watchlist

import com.lanvilor.android.network.model.HasPublicationInfo

/**
 * Data object for watchlist displaying
 */
interface WatchlistTile : HasPublicationInfo {
    /**
     * id is a Long while itemId is an Int; don't interchange them.
     */
    val id: Long
    val type: WatchlistTileType
    val url: String?
    val itemId: Int
    /**
     * Can be null only for [WatchlistTileInterest]
     */
    val isDraft: Boolean?
}
