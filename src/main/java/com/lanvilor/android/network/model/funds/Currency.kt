/*
 * Parcelable currency read from JSON under either of two key pairs for its name and symbol.
 */
package com.lanvilor.android.network.model.funds

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Currency(
    val id: Int,
    @SerializedName("name")
    val rawName: String?,
    @SerializedName("currency_name")
    val currencyName: String?,
    @SerializedName("symbol")
    val rawSymbol: String?,
    @SerializedName("currency_symbol")
    val currencySymbol: String?
) : Parcelable {

    /**
     * Prefers name, then currency_name, else an empty string; symbol follows the same order with
     * its keys.
     */
    val name: String
        get() = rawName ?: currencyName ?: ""

    val symbol: String
        get() = rawSymbol ?: currencySymbol ?: ""
}
