/*
 * Describes a chart symbol; Gson reads isDefault from the JSON key is_default.
 */
package com.lanvilor.android.network.model.companies

import com.google.gson.annotations.SerializedName

data class ChartSymbol(
    val symbol: String?,
    val text: String?,
    val currency: String?,
    @SerializedName("is_default") val isDefault: Boolean
)
