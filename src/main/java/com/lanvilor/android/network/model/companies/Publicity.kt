/*
 * Selectable filter entry that overrides the Filter base's properties with a mutable id, name and
 * selection flag.
 */
package com.lanvilor.android.network.model.companies

import com.lanvilor.android.network.model.companies.filters.Filter
import com.lanvilor.android.network.model.companies.filters.FilterType

data class Publicity (
	override var type: FilterType = FilterType.PUBLICITY,
	override var id: Int,
	override var name: String,
	override var isSelected: Boolean
) : Filter()
