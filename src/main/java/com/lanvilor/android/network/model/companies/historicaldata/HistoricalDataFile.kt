/*
 * The file attached to an entry. Gson fills originalName from oryginal_name and mimeType from
 * mime_type, while url maps directly.
 */
package com.lanvilor.android.network.model.companies.historicaldata

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HistoricalDataFile(
    @SerializedName("oryginal_name") val originalName: String,
    val url: String,
    @SerializedName("mime_type") val mimeType: String
) : Parcelable
