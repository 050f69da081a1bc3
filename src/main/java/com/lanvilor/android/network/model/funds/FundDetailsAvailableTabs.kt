/*
 * Flags from the available_tabs JSON object saying which fund detail tabs exist; `charts` is read
 * from se_charts.
 */
package com.lanvilor.android.network.model.funds

import com.google.gson.annotations.SerializedName

data class FundDetailsAvailableTabs(
    @SerializedName("about_us") val aboutUs: Boolean,
    val news: Boolean,
    val events: Boolean,
    val documents: Boolean,
    @SerializedName("se_charts") val charts: Boolean,
)
