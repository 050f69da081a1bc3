/*
 * Currency id, name and symbol, with Gson reading the last two from currency_name and
 * currency_symbol.
 */
package com.lanvilor.android.network.model

import com.google.gson.annotations.SerializedName

data class CurrencyFilter(
    val id: Int,
    @SerializedName("currency_name")
    val name: String,
    @SerializedName("currency_symbol")
    val symbol: String
)
