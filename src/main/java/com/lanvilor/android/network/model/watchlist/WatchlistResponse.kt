/*
 * One page of watchlist tiles with its pagination links and metadata, mapped by Gson from the
 * data, links and meta keys.
 */
package com.lanvilor.android.network.model.watchlist

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class WatchlistResponse(
    @SerializedName("data")
    val watchlist: List<WatchlistTile>,
    @SerializedName("links")
    val links: Links,
    @SerializedName("meta")
    val meta: Meta
)
