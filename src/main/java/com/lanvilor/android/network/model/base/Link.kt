/*
 * A named, typed URL that Gson fills from JSON by property name and that Parcelable passes between
 * Android components.
 */
package com.lanvilor.android.network.model.base

import android.os.Parcel
import android.os.Parcelable

data class Link(
    val name: String,
    val url: String,
    val type: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(url)
            writeString(type)
        }
    }

    companion object CREATOR : Parcelable.Creator<Link> {
        /**
         * Reads the three strings in the order writeToParcel wrote them. The !! fails at once on a
         * null, which that method never writes because every field is non-null.
         */
        override fun createFromParcel(parcel: Parcel): Link = with(parcel) {
            Link(
                readString()!!,
                readString()!!,
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
    }
}
