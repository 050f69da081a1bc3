/*
 * Models an event tile in a watchlist, filled by Gson from JSON keys named in the @SerializedName
 * annotations and passed between Android components as a Parcelable. The event-info members
 * forward to the nested details object, and fullAddress and issuerType are computed on each
 * access. Parcelling goes through writeToParcel and the matching CREATOR.createFromParcel, which
 * must read values in exactly the order they were written. The nested details object is written
 * inline within the outer parcel rather than as a separate Parcelable entry.
 */
package com.lanvilor.android.network.model.watchlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.events.HasEventInfo
import com.lanvilor.android.network.model.relations.Relation
import java.util.Date

/**
 * Keeps the issuer type as the raw string issuerStringType, which is what gets parcelled, and
 * exposes the parsed form through issuerType.
 */
data class WatchlistTileEvent(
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
        val details: WatchlistTileEventDetails,
        @SerializedName("user_group")
        override val userGroup: Set<Relation>
) : WatchlistTile, HasEventInfo, Parcelable {

    override val eventDate: Date
        get() = details.eventDate

    // Trimmed address followed by ", city", or just the trimmed city when the address is blank.
    override val fullAddress: String?
        get() = details.address
                ?.takeIf { it.isNotBlank() }
                ?.trim()
                ?.let { address ->
                    "$address${details.city?.trim()?.let { city -> ", $city".takeIf { city.isNotEmpty() }.orEmpty() }.orEmpty()}"
                } ?: details.city?.trim()

    /**
     * Re-parsed from issuerStringType on every access. Nothing parsed is stored, so the raw string
     * is the only source.
     */
    override val issuerType: IssuerType?
        get() = IssuerType.from(issuerStringType)

    override val countryCode: String
        get() = details.countryCode

    override val timezone: String
        get() = details.timezone

    // The timestamp is in seconds.
    override val utcDate: Date
        get() = Date(details.timestamp * 1000)

    data class WatchlistTileEventDetails(
            @SerializedName("event_date")
            val eventDate: Date,
            @SerializedName("adress")
            val address: String?,
            val city: String?,
            val longitude: Double,
            val latitude: Double,
            @SerializedName("country_code")
            val countryCode: String,
            @SerializedName("has_webcast_links")
            val hasWebcastLinks: Boolean,
            @SerializedName("event_timestamp")
            val timestamp: Long,
            @SerializedName("timezone_id")
            val timezone: String
    ) : Parcelable {

        override fun describeContents() = 0

        // The write order must match the argument order in createFromParcel below. The Date goes
        // through Serializable, and the Boolean is stored as 1 or 0.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(eventDate)
            parcel.writeString(address)
            parcel.writeString(city)
            parcel.writeDouble(longitude)
            parcel.writeDouble(latitude)
            parcel.writeString(countryCode)
            parcel.writeInt(if (hasWebcastLinks) 1 else 0)
            parcel.writeLong(timestamp)
            parcel.writeString(timezone)
        }

        companion object CREATOR : Parcelable.Creator<WatchlistTileEventDetails> {
            /**
             * address and city may come back null. countryCode and timezone are asserted non-null
             * because they were written from non-null fields.
             */
            override fun createFromParcel(parcel: Parcel) = WatchlistTileEventDetails(
                    parcel.readSerializable() as Date,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readString()!!
            )

            /**
             * Null-filled array of the requested size, as the Parcelable.Creator contract expects.
             */
            override fun newArray(size: Int): Array<WatchlistTileEventDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Every read in CREATOR.createFromParcel follows this exact sequence, so adding or reordering
     * a field means changing both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(itemId)
        parcel.writeString(url)
        // The enum is stored by constant name and restored with valueOf, so renaming a constant
        // makes older parcels throw when read.
        parcel.writeString(type.name)
        parcel.writeInt(issuerId)
        parcel.writeString(issuerName)
        parcel.writeString(issuerStringType)
        parcel.writeString(logoUrl)
        parcel.writeString(title)
        parcel.writeString(description)
        // A presence flag comes before the value so that null survives the round trip. For
        // example, null writes just 0, while 42 writes 1 and then 42.
        publishAt?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (isDraft) 1 else 0)
        // Written inline with flags 0 and no class header, so the reader must call
        // WatchlistTileEventDetails.createFromParcel directly at the same position.
        details.writeToParcel(parcel, 0)
        // A count prefix tells the reader how many Relation names follow, each stored by enum
        // name.
        parcel.writeInt(userGroup.size)
        userGroup.forEach { parcel.writeString(it.name) }
    }

    companion object CREATOR : Parcelable.Creator<WatchlistTileEvent> {
        override fun createFromParcel(parcel: Parcel): WatchlistTileEvent {
            val id = parcel.readLong()
            val itemId = parcel.readInt()
            val url = parcel.readString()!!
            val type = WatchlistTileType.valueOf(parcel.readString()!!)
            val issuerId = parcel.readInt()
            val issuerName = parcel.readString()!!
            val issuerStringType = parcel.readString()!!
            val logoUrl = parcel.readString()!!
            val title = parcel.readString()!!
            val description = parcel.readString()

            // Reads the presence flag written for publishAt and reads the Long only when the flag
            // is non-zero.
            val publishAt = if (parcel.readInt() != 0) parcel.readLong() else null
            val isDraft = parcel.readInt() != 0
            val details = WatchlistTileEventDetails.createFromParcel(parcel)
            val userGroupSize = parcel.readInt()
            // Sized from the stored count. LinkedHashSet keeps the names in the order they were
            // written, and no duplicates arise because the source was already a Set.
            val userGroups = LinkedHashSet<Relation>(userGroupSize).apply {
                repeat(userGroupSize) {
                    add(Relation.valueOf(parcel.readString()!!))
                }
            }
            return WatchlistTileEvent(
                    id, itemId, url, type, issuerId, issuerName, issuerStringType, logoUrl, title, description,
                    publishAt, isDraft, details, userGroups
            )
        }

        /**
         * Same null-filled array contract as the details creator.
         */
        override fun newArray(size: Int): Array<WatchlistTileEvent?> {
            return arrayOfNulls(size)
        }
    }
}
