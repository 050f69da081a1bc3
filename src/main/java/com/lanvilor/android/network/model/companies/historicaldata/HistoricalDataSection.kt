/*
 * Groups entries under a section_id key. Both name and data are nullable, so callers must handle
 * either being null.
 */
package com.lanvilor.android.network.model.companies.historicaldata

import com.google.gson.annotations.SerializedName

data class HistoricalDataSection(
    @SerializedName("section_id")
    val sectionId: Long,
    val name: String?,
    val data: List<HistoricalDataEntry>?
)
