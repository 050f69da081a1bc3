/*
 * Server flags for which company detail tabs to show, with snake_case JSON keys such as
 * "av_charts" mapped to camelCase fields.
 */
package com.lanvilor.android.network.model.companies

import com.google.gson.annotations.SerializedName

data class CompanyDetailsAvailableTabs(
    @SerializedName("about_us")
    val aboutUs: Boolean,
    @SerializedName("our_team")
    val ourTeam: Boolean,
    val news: Boolean,
    val events: Boolean,
    val gallery: Boolean,
    @SerializedName("historical_data")
    val historicalData: Boolean,
    @SerializedName("av_charts")
    val charts: Boolean
)
