/*
 * Lists the fund type filter options, each paired with the string held in serverName.
 */
package com.lanvilor.android.network.model.fundmanagers

enum class FundTypeFilterType(val serverName: String) {
    NON_REGULATED("non-regulated"),
    PROFESSIONAL_INVESTMENT("professional-investment"),
    RETAIL("retail"),
    LISTED("listed"),
    UCTS("ucts"),
    ETF_S("etf-s")
}
