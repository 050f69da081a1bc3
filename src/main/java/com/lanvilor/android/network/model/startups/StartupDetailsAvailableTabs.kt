/*
 * Holds boolean flags for which startup detail tabs are available, with about_us and our_team
 * mapped by Gson.
 */
package com.lanvilor.android.network.model.startups

import com.google.gson.annotations.SerializedName

data class StartupDetailsAvailableTabs(
    @SerializedName("about_us") val aboutUs: Boolean,
    @SerializedName("our_team") val ourTeam: Boolean,
    val news: Boolean,
    val events: Boolean,
    val gallery: Boolean,
    val documents: Boolean,
    val projects: Boolean
)
