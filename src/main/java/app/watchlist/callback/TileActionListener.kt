/*
 * Declares a callback that passes a MainTab for a tile action.
 */
package app.watchlist.callback

import app.main.MainTab

interface TileActionListener {

    fun onTileAction(mainTab: MainTab)
}
