/*
 * Holds one relation filter with its id, name and selection state; its type defaults to RELATION
 * but, being a var, can be reassigned.
 */
package com.lanvilor.android.network.model.companies.filters

data class FilterRelation(
    override var type: FilterType = FilterType.RELATION,
    override var id: Int,
        override var name: String,
    override var isSelected: Boolean
) : Filter()
