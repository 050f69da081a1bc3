/*
 * Extension helpers that turn a FilterManagerFunds selection into request-ready values such as
 * flags, string lists and id lists, reading everything through the manager's public getters.
 */
@file:JvmName("FilterManagerFundsKt")

package com.lanvilor.android.network.model.companies.filters

import com.lanvilor.android.network.model.companies.OpenCloseType

/**
 * Yields 1 when the ACTIVE ordinal is among the selected ACTIVE_PASSIVE ids, otherwise null;
 * passive works the same way for PASSIVE.
 */
fun FilterManagerFunds.active(): Int? = getListOfSelectedFilters(FilterType.ACTIVE_PASSIVE)
    ?.firstOrNull { it == ActivePassiveType.ACTIVE.ordinal }
    ?.let { 1 }

fun FilterManagerFunds.passive(): Int? = getListOfSelectedFilters(FilterType.ACTIVE_PASSIVE)
    ?.firstOrNull { it == ActivePassiveType.PASSIVE.ordinal }
    ?.let { 1 }

/**
 * The result holds "open", "close", both in that order, or is empty when neither ordinal is
 * selected.
 */
fun FilterManagerFunds.openClose(): List<String> = listOfNotNull(
    getListOfSelectedFilters(FilterType.OPEN_CLOSE)
        ?.find { it == OpenCloseType.OPEN.ordinal }
        ?.let { "open" },
    getListOfSelectedFilters(FilterType.OPEN_CLOSE)
        ?.find { it == OpenCloseType.CLOSE.ordinal }
        ?.let { "close" }
)

/**
 * Each to* helper returns null, not an empty list, when its type is missing or its set was emptied
 * by resetAll(type), because getCountFor then gives 0.
 */
fun FilterManagerFunds.toTradingFrequencies(): List<String>? =
    if (getCountFor(FilterType.TRADING_FREQUENCY) > 0) getListOfSelectedTradingFrequencies() else null

fun FilterManagerFunds.toAssetClasses(): List<Int>? =
    if (getCountFor(FilterType.ASSET_CLASS) > 0) getListOfSelectedFilters(FilterType.ASSET_CLASS) else null

fun FilterManagerFunds.toFundTypes(): List<String>? =
    if (getCountFor(FilterType.FUND_TYPE) > 0) getListOfSelectedFundTypes() else null

fun FilterManagerFunds.toContinents(): List<Int>? =
    if (getCountFor(FilterType.CONTINENT) > 0) getListOfSelectedFilters(FilterType.CONTINENT) else null

fun FilterManagerFunds.toCountries(): List<Int>? =
    if (getCountFor(FilterType.COUNTRY) > 0) getListOfSelectedFilters(FilterType.COUNTRY) else null

fun FilterManagerFunds.toCurrencies(): List<Int>? =
    if (getCountFor(FilterType.CURRENCY) > 0) getListOfSelectedFilters(FilterType.CURRENCY) else null

fun FilterManagerFunds.toRelations(): List<String>? =
    if (getCountFor(FilterType.RELATION) > 0) getListOfSelectedRelations() else null
