/*
 * Tags a watchlist as belonging to a fund or a startup, keeping the single id for either.
 */
package app.company.events2

import java.io.Serializable

sealed class WatchlistSource(private val id: Int) : Serializable {
    fun getId() = id

    data class Fund(val fundId: Int) : WatchlistSource(fundId)
    data class Startup(val startupId: Int) : WatchlistSource(startupId)
}
