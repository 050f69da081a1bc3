/*
 * Carries per-tab visibility flags from the available_tabs object; documents has no
 * SerializedName, so Gson matches the JSON key documents directly.
 */
package com.lanvilor.android.network.model.fundmanagers

import com.google.gson.annotations.SerializedName

data class WelleRioDetailsAvailableTabs(
    @SerializedName("about_us")
    val aboutUs: Boolean,
    @SerializedName("funds")
    val funds: Boolean,
    @SerializedName("news")
    val news: Boolean,
    @SerializedName("events")
    val events: Boolean,
    @SerializedName("our_team")
    val ourTeam: Boolean,
    val documents: Boolean,
)
