/*
 * Pairs an id with an optional numeric value and a range type.
 */
package com.lanvilor.android.network.model.funds

import com.lanvilor.android.network.model.companies.filters.RangeType

data class RaisedAmount(

    val id: Int,

    val value: Double?,

    val rangeType: RangeType

)
