/*
 * Carries a gallery album with its photos and copies it into an Android Parcel and back. Gson's
 * SerializedName maps the JSON keys created_at, updated_at and items onto fields. writeToParcel
 * and createFromParcel must keep the same field order. Each photo is written inline by
 * GalleryPhoto.writeToParcel and read back by GalleryPhoto.CREATOR, so both layouts must stay in
 * step.
 */
package com.lanvilor.android.network.model.companies.gallery

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GalleryAlbum(
    val id: Long,

    @SerializedName("created_at")
    val createdAt: Long?,

    @SerializedName("updated_at")
    val updatedAt: Long?,

    val name: String?,

    val type: String?,

    @SerializedName("items")
    val photos: List<GalleryPhoto>?
) : Parcelable {

    override fun describeContents() = 0

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(id)
            createdAt?.let {
                writeInt(1)
                writeLong(createdAt)
            } ?: writeInt(0)
            updatedAt?.let {
                writeInt(1)
                writeLong(updatedAt)
            } ?: writeInt(0)
            writeString(name)
            writeString(type)
            // The photo list is written as flag 1, then its size, then each photo in order. A null
            // list is only the flag 0, so an empty list reads back as empty, not null.
            photos?.let {
                writeInt(1)
                writeInt(photos.size)
                photos.forEach { it.writeToParcel(this, 0) }
            } ?: writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<GalleryAlbum> {
        override fun createFromParcel(parcel: Parcel): GalleryAlbum = with(parcel) {
            GalleryAlbum(
                readLong(),
                if (readInt() != 0) readLong() else null,
                if (readInt() != 0) readLong() else null,
                readString(),
                readString(),
                if (readInt() != 0) readInt().let { size ->
                    ArrayList<GalleryPhoto>(size).apply {
                        repeat(size) {
                            // Reads each photo from the same parcel, continuing where the album's
                            // own fields stopped.
                            add(GalleryPhoto.CREATOR.createFromParcel(this@with))
                        }
                    }
                } else null
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<GalleryAlbum>(size)
    }
}
