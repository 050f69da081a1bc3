/*
 * Holds one duration filter entry: an id, an optional value and a range type.
 */
package com.lanvilor.android.network.model.fundmanagers

import com.lanvilor.android.network.model.companies.filters.RangeType

data class DurationFilter(val id: Int, val value: Int?, val rangeType: RangeType)
