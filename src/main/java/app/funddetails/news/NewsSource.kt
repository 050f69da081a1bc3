/*
 * Identifies which fund or startup to load news for, by its numeric id.
 */
package app.funddetails.news

import java.io.Serializable

sealed class NewsSource(val sourceId: Int): Serializable {
    data class Fund(val fundId: Int): NewsSource(fundId)
    data class Startup(val startupId: Int): NewsSource(startupId)
}
