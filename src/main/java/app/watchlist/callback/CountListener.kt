/*
 * Declares a callback that reports a changed item count.
 */
package app.watchlist.callback

interface CountListener {
    fun onCountChanged(count: Int)
}
