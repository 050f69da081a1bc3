/*
 * A historical data item read by Gson. It can be parcelled whole because its nested file is
 * Parcelable too, and the fiscal_year key maps to fiscalYear.
 */
package com.lanvilor.android.network.model.companies.historicaldata

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HistoricalDataEntry(
    val title: String,
    @SerializedName("fiscal_year")
    val fiscalYear: Int,
    val timestamp: Long,
    val file: HistoricalDataFile
) : Parcelable
