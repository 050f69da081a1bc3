/*
 * Marks which end of a range filter an entry bounds.
 */
package com.lanvilor.android.network.model.companies.filters

enum class RangeType {
    FROM, TO;

    fun getTitle(): String {
        return when(this) {
            FROM -> "From"
            TO -> "To"
        }
    }

}
