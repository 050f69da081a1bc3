/*
 * Declares a callback that reports a new page length on index changes.
 */
package app.watchlist.callback

interface IndexChangeListener {
    fun onIndexChanged(pageLength: Int)
}
