/*
 * Pairs a chart symbol with a replaceable list of price entries.
 */
package com.lanvilor.android.network.model.companies

data class Chart(val symbol: ChartSymbol, var data: List<ChartDataEntry>)
