/*
 * Equity fund as a Filter entry; its type defaults to EQUITY_FUND, so callers supply id, name and
 * selection.
 */
package com.lanvilor.android.network.model.funds

import com.lanvilor.android.network.model.companies.filters.Filter
import com.lanvilor.android.network.model.companies.filters.FilterType

data class EquityFund(

    override var type: FilterType = FilterType.EQUITY_FUND,
    override var id: Int,
    override var name: String,
    override var isSelected: Boolean

) : Filter()
