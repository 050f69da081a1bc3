/*
 * Holds one file attached to an API record. Gson fills it from JSON, mapping the snake_case keys
 * with SerializedName, and Parcelable lets it travel inside an Intent or Bundle.
 */
package com.lanvilor.android.network.model.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Attachment(
    val id: Int,
    @SerializedName("original_name") val originalName: String,
    val url: String,
    @SerializedName("mime_type") val mimeType: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Fields are written in constructor order. createFromParcel must read them back in that same
     * order, or the values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(originalName)
            writeString(url)
            writeString(mimeType)
        }
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment = with(parcel) {
            Attachment(
                readInt(),
                readString()!!,
                readString()!!,
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
    }
}
