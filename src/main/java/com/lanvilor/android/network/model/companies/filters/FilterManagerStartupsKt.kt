/*
 * Turns the startup filter state into nullable request values. Each function gives null when
 * nothing of its type is chosen and otherwise gives the chosen ids, names or a flag of 1.
 */
@file:JvmName("FilterManagerStartupsKt")

package com.lanvilor.android.network.model.companies.filters

fun FilterManagerStartups.toContinents(): List<Int>? {
    // The count check turns the empty list left by resetAll(type) into null; the same check guards
    // countries, currencies, relations and categories.
    return if (getCountFor(FilterType.CONTINENT) > 0) getListOfSelectedFilters(FilterType.CONTINENT) else null
}

fun FilterManagerStartups.toCountries(): List<Int>? {
    return if (getCountFor(FilterType.COUNTRY) > 0) getListOfSelectedFilters(FilterType.COUNTRY) else null
}

fun FilterManagerStartups.toCurrencies(): List<Int>? {
    return if (getCountFor(FilterType.CURRENCY) > 0) getListOfSelectedFilters(FilterType.CURRENCY) else null
}

fun FilterManagerStartups.equity(): Int? {
    // Gives 1 if the EQUITY ordinal is among the EQUITY_FUND ids, else null; fund() works the same
    // way for FUND, so both can be 1 at once.
    return getListOfSelectedFilters(FilterType.EQUITY_FUND)
        ?.find { it == EquityFundType.EQUITY.ordinal }
        ?.let { 1 }
}

fun FilterManagerStartups.fund(): Int? {
    return getListOfSelectedFilters(FilterType.EQUITY_FUND)
        ?.find { it == EquityFundType.FUND.ordinal }
        ?.let { 1 }
}


fun FilterManagerStartups.toRelations(): List<String>? {
    return if (getCountFor(FilterType.RELATION) > 0) listOfSelectedRelations else null
}

fun FilterManagerStartups.toStartupCategories(): List<Int>? {
    return if (getCountFor(FilterType.STARTUP_CATEGORY) > 0) getListOfSelectedFilters(FilterType.STARTUP_CATEGORY) else null
}
