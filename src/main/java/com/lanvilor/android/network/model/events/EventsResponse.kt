/*
 * Response holding a list of WatchlistTileEvent items alongside the Links and Meta objects sent
 * with them.
 */
package com.lanvilor.android.network.model.events

import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent

data class EventsResponse(
    val data: List<WatchlistTileEvent>,
    val links: Links,
    val meta: Meta
)
