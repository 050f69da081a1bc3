/*
 * Enumerates the kinds of company filter and turns each into a lower-case text label through the
 * title getter.
 */
package com.lanvilor.android.network.model.companies.filters

enum class FilterType {
    RELATION, INDUSTRY, SECTOR, COUNTRY, CONTINENT,
    /**
     * MOST_VIEWED is the only constant without a branch in title, so its title is the empty string
     * from the else case.
     */
    PUBLICITY, MOST_VIEWED,
    AD_HOC, ATTACHMENT,
    TOMORROW, TODAY, LOCATION,
    CURRENCY, ASSET_CLASS, ACTIVE_PASSIVE,
    MANAGEMENT_FEE, PERFORMANCE_FEE, DURATION,
    TRADING_FREQUENCY, FUND_TYPE,
    OPEN_CLOSE, RAISED_AMOUNT,
    STARTUP_CATEGORY,
    EQUITY_FUND;

    /**
     * Recomputed on each read; because the when ends in else, a new constant added without its own
     * branch still compiles and yields "".
     */
    val title: String
        get() {
            return when (this) {
                RELATION -> "relation"
                INDUSTRY -> "industry"
                SECTOR -> "sector"
                COUNTRY -> "country"
                CONTINENT -> "continent"
                PUBLICITY -> "publicity"
                AD_HOC -> "ad_hoc"
                // Labels differ from constant names: ATTACHMENT reads as plural "attachments", and
                // underscores become spaces or slashes.
                ATTACHMENT -> "attachments"
                TOMORROW -> "tomorrow"
                TODAY -> "today"
                LOCATION -> "location"
                CURRENCY -> "currency"
                ASSET_CLASS -> "asset class"
                ACTIVE_PASSIVE -> "active/passive"
                MANAGEMENT_FEE -> "management fee"
                PERFORMANCE_FEE -> "performance fee"
                DURATION -> "duration"
                TRADING_FREQUENCY -> "trading frequency"
                FUND_TYPE -> "fund type"
                OPEN_CLOSE -> "open/close"
                RAISED_AMOUNT -> "raised amount"
                EQUITY_FUND -> "equity/fund"
                STARTUP_CATEGORY -> "startup category"
                else -> ""
            }
        }
}
