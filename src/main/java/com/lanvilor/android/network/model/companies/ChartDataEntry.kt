/*
 * One dated open/high/low/close point, where any price may be null.
 */
package com.lanvilor.android.network.model.companies

data class ChartDataEntry(
    val date: String,
    val open: Float?,
    val high: Float?,
    val low: Float?,
    val close: Float?
)
