/*
 * Base type for filters: a FilterType category, numeric id, display name and mutable selection
 * flag.
 */
package com.lanvilor.android.network.model.companies.filters

abstract class Filter {
    abstract var type: FilterType
    abstract var id: Int
    abstract var name: String
    abstract var isSelected: Boolean
}
