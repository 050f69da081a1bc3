/*
 * Holds one dated open, high, low and close quote as strings and lets it pass through an Android
 * Parcel. writeToParcel writes the five fields in declaration order, and CREATOR reads them back
 * in that same order, so the two must change together.
 */
package com.lanvilor.android.network.model.companies

import android.os.Parcel
import android.os.Parcelable

data class StockOhlc(
    val date: String?,
    val open: String?,
    val high: String?,
    val low: String?,
    val close: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(open)
        parcel.writeString(high)
        parcel.writeString(low)
        parcel.writeString(close)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StockOhlc> {
        override fun createFromParcel(parcel: Parcel): StockOhlc {
            // Parcel.readString gives back null where writeString was given null, so each nullable
            // field survives the round trip without a presence flag.
            return StockOhlc(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StockOhlc?> {
            return arrayOfNulls(size)
        }
    }
}
