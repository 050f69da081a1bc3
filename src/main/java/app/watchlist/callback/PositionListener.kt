/*
 * Declares a callback that reports a selected position.
 */
package app.watchlist.callback

interface PositionListener {
    fun onPositionSelected(position: Int)
}
