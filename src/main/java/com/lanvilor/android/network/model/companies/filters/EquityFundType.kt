/*
 * Enum with two constants, EQUITY and FUND, for a two-way choice.
 */
package com.lanvilor.android.network.model.companies.filters

enum class EquityFundType {
    EQUITY,
    FUND
}
