/*
 * Declares a click callback for project tiles that receives the clicked item.
 */
package app.watchlist.callback

import com.lanvilor.android.network.model.watchlist.WatchlistTileProject

interface ProjectTileListener {

    fun onProjectTileClick(item: WatchlistTileProject)
}
