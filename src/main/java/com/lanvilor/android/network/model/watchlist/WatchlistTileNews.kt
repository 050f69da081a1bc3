/*
 * Holds one news tile of a watchlist, filled from JSON by Gson through the serialized names and
 * passed between Android components as a hand-written Parcelable. The news flags and video fields
 * required by HasNewsInfo come from the nested details object, and the issuer type is parsed from
 * its raw string on each access. writeToParcel and CREATOR.createFromParcel must visit the fields
 * in exactly the same order and with the same encodings, because a parcel has no field names. Any
 * field added or moved has to change both methods together, including the nested details block.
 */
package com.lanvilor.android.network.model.watchlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.news.HasNewsInfo
import com.lanvilor.android.network.model.relations.Relation

data class WatchlistTileNews(
    @SerializedName("watchlist_id")
    override val id: Long,
    @SerializedName("watchlistable_id")
    override val itemId: Int,
    override val url: String,
    override val type: WatchlistTileType,
    @SerializedName("entitiable_id")
    override val issuerId: Int,
    @SerializedName("entitiable_name")
    override val issuerName: String,
    @SerializedName("entitiable_type")
    val issuerStringType: String,
    @SerializedName("logo_url")
    override val logoUrl: String,
    override val title: String,
    override val description: String?,
    @SerializedName("publish_at")
    override val publishAt: Long?,
    @SerializedName("is_draft")
    override val isDraft: Boolean,
    val details: WatchlistTileNewsDetails,
    @SerializedName("user_group")
    override val userGroup: Set<Relation>,
    val frontendAppUrl: String,
) : WatchlistTile, HasNewsInfo, Parcelable {

    /**
     * These getters do not store copies, so they always reflect the current details instance.
     */
    override val isAdHoc: Boolean
        get() = details.isAdHoc

    override val hasVideos: Boolean
        get() = details.hasVideos

    override val hasVideoLinks: Boolean
        get() = details.hasVideoLinks

    override val videoImg: String
        get() = details.videoImg

    override val videoUrl: String?
        get() = details.videoUrl

    /**
     * The raw string is kept as a constructor field so it can be written to the parcel unchanged,
     * while the parsed type is recomputed by IssuerType.from on every read.
     */
    override val issuerType: IssuerType?
        get() = IssuerType.from(issuerStringType)

    data class WatchlistTileNewsDetails(
        @SerializedName("is_ad_hoc")
        val isAdHoc: Boolean,
        @SerializedName("has_files")
        val hasFiles: Boolean,
        @SerializedName("has_videos")
        val hasVideos: Boolean,
        @SerializedName("has_images")
        val hasImages: Boolean,
        @SerializedName("has_links")
        val hasLinks: Boolean,
        @SerializedName("has_video_links")
        val hasVideoLinks: Boolean,
        @SerializedName("video_url")
        val videoUrl: String?,
        @SerializedName("video_img")
        val videoImg: String,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Booleans are written as ints, 1 for true and 0 for false, and read back as != 0.
            parcel.writeInt((if (isAdHoc) 1 else 0))
            parcel.writeInt((if (hasFiles) 1 else 0))
            parcel.writeInt((if (hasVideos) 1 else 0))
            parcel.writeInt((if (hasImages) 1 else 0))
            parcel.writeInt((if (hasLinks) 1 else 0))
            parcel.writeInt((if (hasVideoLinks) 1 else 0))
            // A null videoUrl stays null through the parcel, but a null videoImg read back would
            // make the !! in createFromParcel throw.
            parcel.writeString(videoUrl)
            parcel.writeString(videoImg)
        }

        // The Parcelable framework looks up a creator by the name CREATOR, so the companion keeps
        // that name.
        companion object CREATOR : Parcelable.Creator<WatchlistTileNewsDetails> {
            override fun createFromParcel(parcel: Parcel): WatchlistTileNewsDetails {
                return WatchlistTileNewsDetails(
                    (parcel.readInt() != 0),
                    (parcel.readInt() != 0),
                    (parcel.readInt() != 0),
                    (parcel.readInt() != 0),
                    (parcel.readInt() != 0),
                    (parcel.readInt() != 0),
                    parcel.readString(),
                    parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<WatchlistTileNewsDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(itemId)
        parcel.writeString(url)
        // The enum is stored by name, so renaming a constant makes valueOf throw on parcels
        // written before the rename.
        parcel.writeString(type.name)
        parcel.writeInt(issuerId)
        parcel.writeString(issuerName)
        parcel.writeString(issuerStringType)
        parcel.writeString(logoUrl)
        parcel.writeString(title)
        parcel.writeString(description)
        // A nullable Long is written as a presence flag followed by the value only when it exists,
        // so 1234 becomes 1 then 1234 and null becomes 0 alone.
        parcel.writeInt(publishAt?.let { 1 } ?: 0)
        publishAt?.let { parcel.writeLong(it) }
        parcel.writeInt((if (isDraft) 1 else 0))
        // Details are written inline at this position and read back inline by
        // WatchlistTileNewsDetails.createFromParcel in the matching slot.
        details.writeToParcel(parcel, 0)
        // The set is written as a count and then one name per element, so three relations take
        // four entries.
        parcel.writeInt(userGroup.size)
        userGroup.forEach {
            parcel.writeString(it.name)
        }
        parcel.writeString(frontendAppUrl)
    }

    companion object CREATOR : Parcelable.Creator<WatchlistTileNews> {
        override fun createFromParcel(parcel: Parcel): WatchlistTileNews {
            return WatchlistTileNews(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                WatchlistTileType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                (parcel.readInt() != 0),
                WatchlistTileNewsDetails.createFromParcel(parcel),
                mutableSetOf<Relation>().also { userGroups ->
                    val userGroupSize = parcel.readInt()
                    // A count of zero reads no names and yields an empty set.
                    if (userGroupSize > 0) {
                        repeat(userGroupSize) {
                            userGroups.add(Relation.valueOf(parcel.readString()!!))
                        }
                    }
                },
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<WatchlistTileNews?> {
            return arrayOfNulls(size)
        }
    }
}
