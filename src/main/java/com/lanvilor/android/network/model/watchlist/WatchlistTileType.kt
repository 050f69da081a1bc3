/*
 * Kinds of watchlist tile, each mapped by Gson from a lowercase JSON string.
 */
package com.lanvilor.android.network.model.watchlist

import com.google.gson.annotations.SerializedName

enum class WatchlistTileType {
    @SerializedName("event")
    EVENT,
    @SerializedName("news")
    NEWS,
    @SerializedName("project")
    PROJECT
}
