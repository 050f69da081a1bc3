package app.watchlist.callback

import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent

/**
 * Called with the event tile the user acted on.
 */
interface WatchlistEventListener {
    fun onEventTile(watchlistTileEvent: WatchlistTileEvent)
}
