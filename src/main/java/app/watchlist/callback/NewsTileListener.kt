/*
 * Declares a click callback for news tiles that receives the clicked item.
 */
package app.watchlist.callback

import com.lanvilor.android.network.model.watchlist.WatchlistTileNews

interface NewsTileListener {

    fun onNewsTileClick(item: WatchlistTileNews)
}
