/*
 * Load states the historical data fragment turns into progress and error display.
 */
package app.companydetails.historicaldata

sealed class HistoricalDataState {
    object Loading : HistoricalDataState()
    object Success : HistoricalDataState()
    object Failure : HistoricalDataState()
    object Empty : HistoricalDataState()
}
