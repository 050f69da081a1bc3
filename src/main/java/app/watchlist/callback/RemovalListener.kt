/*
 * Declares a callback that reports the position of a removed item.
 */
package app.watchlist.callback

interface RemovalListener{
    fun onItemRemoved(position: Int)
}
