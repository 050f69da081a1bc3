/*
 * Holds one selectable sort option, pairing a SortCompaniesBy value with the shared Filter fields.
 */
package com.lanvilor.android.network.model.companies.filters

data class SortFilter(
    override var type: FilterType,
    var sortType: SortCompaniesBy,
    override var id: Int,
    override var name: String,
    override var isSelected: Boolean
) : Filter()
