/*
 * Company sort choices, each paired with a fixed string value.
 */
package com.lanvilor.android.network.model.companies.filters

enum class SortCompaniesBy(val value: String) {
    MostViewed("most_viewed"), Default("default")
}
