/*
 * A Filter item whose type defaults to ACTIVE_PASSIVE, with an id, a name and a selection flag,
 * all overriding Filter's properties.
 */
package com.lanvilor.android.network.model.companies

import com.lanvilor.android.network.model.companies.filters.Filter
import com.lanvilor.android.network.model.companies.filters.FilterType

data class ActivePassive(
    override var type: FilterType = FilterType.ACTIVE_PASSIVE,
    override var id: Int,
    override var name: String,
    override var isSelected: Boolean
) : Filter()
