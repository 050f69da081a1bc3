/*
 * Holds one performance fee entry: an id, an optional value and a range type.
 */
package com.lanvilor.android.network.model.fundmanagers

import com.lanvilor.android.network.model.companies.filters.RangeType

data class PerformanceFee(
    val id: Int,
    val value: Double?,
    val rangeType: RangeType
)
