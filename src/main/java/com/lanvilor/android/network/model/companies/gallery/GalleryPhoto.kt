/*
 * Copies a single gallery photo into a Parcel as its id (a long) followed by four nullable
 * strings, and createFromParcel reads them back in the same order. GalleryAlbum embeds these
 * records inline in its own parcel.
 */
package com.lanvilor.android.network.model.companies.gallery

import android.os.Parcel
import android.os.Parcelable

data class GalleryPhoto(
    val id: Long,
    val description: String?,
    val url: String?,
    val mimeType: String?,
    val type: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(id)
            writeString(description)
            writeString(url)
            writeString(mimeType)
            writeString(type)
        }
    }

    companion object CREATOR : Parcelable.Creator<GalleryPhoto> {
        override fun createFromParcel(parcel: Parcel): GalleryPhoto = with(parcel) {
            // Argument order must match writeToParcel: description, url, mimeType, type. Swapping
            // any two would silently swap their values.
            GalleryPhoto(
                readLong(),
                readString(),
                readString(),
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<GalleryPhoto?> = arrayOfNulls(size)
    }
}
