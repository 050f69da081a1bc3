/*
 * A Filter entry for fund types whose type defaults to FUND_TYPE, so a call that omits it must
 * name the later arguments.
 */
package com.lanvilor.android.network.model.fundmanagers

import com.lanvilor.android.network.model.companies.filters.Filter
import com.lanvilor.android.network.model.companies.filters.FilterType

data class FundType(
    override var type: FilterType = FilterType.FUND_TYPE,
    override var id: Int,
    override var name: String,
    override var isSelected: Boolean
) : Filter()
