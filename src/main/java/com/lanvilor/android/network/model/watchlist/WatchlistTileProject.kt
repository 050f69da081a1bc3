/*
 * Models a project tile on a watchlist: Gson fills it from JSON through the SerializedName keys,
 * and it travels between Android components as a Parcelable. The nested details object carries the
 * media flags. Issuer type and the video properties are worked out from issuerStringType and
 * details each time they are read. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, with details written inline between publishAt and userGroup.
 */
package com.lanvilor.android.network.model.watchlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.project.HasProjectInfo
import com.lanvilor.android.network.model.relations.Relation

data class WatchlistTileProject(
  @SerializedName("watchlist_id")
  override val id: Long,
  @SerializedName("watchlistable_id")
  override val itemId: Int,
  override val url: String?,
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
  val details: WatchlistTileProjectDetails,
  @SerializedName("user_group")
  override val userGroup: Set<Relation>,
  val frontendAppUrl: String,
  override val isDraft: Boolean?

) : Parcelable, WatchlistTile, HasProjectInfo {

  /**
   * Media flags for the tile, parceled as five 0/1 ints followed by two strings, all in
   * declaration order.
   */
  data class WatchlistTileProjectDetails(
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
    val videoImg: String
  ) : Parcelable {

    /**
     * Reads back exactly what writeToParcel writes, in the same order; the !! on the last read
     * throws if videoImg comes back null.
     */
    constructor(parcel: Parcel) : this(
      parcel.readInt() != 0,
      parcel.readInt() != 0,
      parcel.readInt() != 0,
      parcel.readInt() != 0,
      parcel.readInt() != 0,
      parcel.readString(),
      parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(if (hasFiles) 1 else 0)
      parcel.writeInt(if (hasVideos) 1 else 0)
      parcel.writeInt(if (hasImages) 1 else 0)
      parcel.writeInt(if (hasLinks) 1 else 0)
      parcel.writeInt(if (hasVideoLinks) 1 else 0)
      parcel.writeString(videoUrl)
      parcel.writeString(videoImg)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<WatchlistTileProjectDetails> {
        override fun createFromParcel(parcel: Parcel): WatchlistTileProjectDetails {
          return WatchlistTileProjectDetails(parcel)
        }

        override fun newArray(size: Int): Array<WatchlistTileProjectDetails?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  /**
   * Parsed again from the raw string on every access, and the result type allows null.
   */
  override val issuerType: IssuerType?
    get() = IssuerType.from(issuerStringType)

  /**
   * This and the next three properties forward to details when read; they are not stored or
   * parceled a second time.
   */
  override val hasVideos: Boolean
    get() = details.hasVideos

  override val hasVideoLinks: Boolean
    get() = details.hasVideoLinks

  override val videoUrl: String?
    get() = details.videoUrl

  override val videoImg: String
    get() = details.videoImg

  // Nullable values are preceded by an int flag telling whether a value follows
  constructor(parcel: Parcel) : this(
    parcel.readLong(),
    parcel.readInt(),
    parcel.readString(),
    parcel.readString()!!.let { WatchlistTileType.valueOf(it) },
    parcel.readInt(),
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString(),
    parcel.readInt().takeIf { it != 0 }
      ?.let { parcel.readLong() },
    WatchlistTileProjectDetails.CREATOR.createFromParcel(parcel),
    parcel.readInt()
      .let { userGroupSize ->
        val tmpUserGroup = mutableSetOf<Relation>()
        // userGroupSize is the count written first by writeToParcel, so exactly that many names
        // are read next.
        for (i in 0 until userGroupSize) {
          // Each name goes through Relation.valueOf, so a string that matches no constant throws
          // here.
          tmpUserGroup.add(Relation.valueOf(parcel.readString()!!))
        }
        tmpUserGroup
      },
    parcel.readString()!!,
    parcel.readInt()
      .takeIf { it != 0 }
      ?.let { parcel.readInt() != 0 }
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(id)
    parcel.writeInt(itemId)
    parcel.writeString(url)
    // Stored by constant name, such as PROJECT, and rebuilt with WatchlistTileType.valueOf.
    parcel.writeString(type.name)
    parcel.writeInt(issuerId)
    parcel.writeString(issuerName)
    parcel.writeString(issuerStringType)
    parcel.writeString(logoUrl)
    parcel.writeString(title)
    parcel.writeString(description)
    // For example, publishAt = 1000 writes int 1 and then long 1000, while null writes only int 0,
    // and the reader reads the long only after a nonzero flag.
    publishAt?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    } ?: parcel.writeInt(0)
    // Written inline with no marker of its own, so the reader must call the details CREATOR at
    // this exact point.
    details.writeToParcel(parcel, 0)
    // For example, two relations write 2 and then their two name strings.
    parcel.writeInt(userGroup.size)
    userGroup.forEach {
      parcel.writeString(it.name)
    }
    parcel.writeString(frontendAppUrl)
    // Three states fit in ints: null writes 0, true writes 1 then 1, and false writes 1 then 0.
    isDraft?.let { draft ->
      parcel.writeInt(1)
      parcel.writeInt(if (draft) 1 else 0)
    } ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<WatchlistTileProject> {
      override fun createFromParcel(parcel: Parcel): WatchlistTileProject {
        return WatchlistTileProject(parcel)
      }

      override fun newArray(size: Int): Array<WatchlistTileProject?> {
        return arrayOfNulls(size)
      }
    }
  }
}
