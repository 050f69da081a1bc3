/*
 * Maps the fund manager list response: the JSON data array becomes fundManagers, alongside the
 * links and meta objects.
 */
package com.lanvilor.android.network.model.fundmanagers

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class FundManagersResponse(
    @SerializedName("data")
    val fundManagers: List<FundManager>,
    @SerializedName("links")
    val links: Links,
    @SerializedName("meta")
    val meta: Meta
)
