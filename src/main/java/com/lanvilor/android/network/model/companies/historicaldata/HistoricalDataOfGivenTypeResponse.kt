/*
 * A response body in which Gson reads the entry list from the data key, with the shared base Links
 * and Meta objects beside it.
 */
package com.lanvilor.android.network.model.companies.historicaldata

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class HistoricalDataOfGivenTypeResponse(
    @SerializedName("data") val historicalData: List<HistoricalDataEntry>,
    val links: Links,
    val meta: Meta
)
