/*
 * Holds one fund as Gson decodes it from JSON field names and as it travels between Android
 * components in a Parcel. The Parcel constructor reads values in exactly the order writeToParcel
 * writes them. The isFollowed property is derived from the mutable userGroup set, so setting it
 * changes the set that gets parceled. The shouldDisplayProgress flag is kept only in memory.
 */
package com.lanvilor.android.network.model.funds

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.relations.Relation

data class Fund(
    val id: Int,
    val logo: String,
    val name: String,
    @SerializedName("is_active") val isActive: Boolean,
    @SerializedName("is_passive") val isPassive: Boolean,
    @SerializedName("duration") val duration: Int,
    @SerializedName("management_fee") val managementFee: String,
    @SerializedName("performance_fee") val performanceFee: String,
    @SerializedName("currency") val currency: Currency,
    @SerializedName("fund_types") val assetClasses: List<AssetClass>,
    @SerializedName("user_group") val userGroup: MutableSet<Relation>,
    @SerializedName("open_closed") val openClosed: String?,
    @SerializedName("se_main_stock_price") val mainStockPrice: String?
) : Parcelable {

    /**
     * isFollowed has no backing field. Reading it checks whether userGroup contains FOLLOWER, and
     * setting it adds or removes that entry.
     */
    var isFollowed: Boolean
        get() = userGroup.contains(Relation.FOLLOWER)
        set(value) {
            if (value) {
                userGroup.add(Relation.FOLLOWER)
            } else {
                userGroup.remove(Relation.FOLLOWER)
            }
        }

    /**
     * writeToParcel does not write this flag, so a Fund rebuilt from a Parcel starts with false.
     * Gson also skips transient fields.
     */
    @Transient
    var shouldDisplayProgress = false

    /**
     * The non-null !! reads throw if a required string or parcelable was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable<Currency>(Currency::class.java.classLoader)!!,
        mutableListOf<AssetClass>().apply {
            // Each collection is preceded by its count. For example, two asset classes are written
            // as 2 followed by two parcelables.
            val length = parcel.readInt()
            repeat(length) { add(parcel.readParcelable<AssetClass>(AssetClass::class.java.classLoader)!!) }
        },
        mutableSetOf<Relation>().apply {
            val length = parcel.readInt()
            // Relations travel as enum names, and valueOf throws if a name matches no constant.
            repeat(length) { add(Relation.valueOf(parcel.readString()!!)) }
        },
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor field for field. Booleans are written as 1
     * or 0 and read back with != 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(logo)
        dest.writeString(name)
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeInt(if (isPassive) 1 else 0)
        dest.writeInt(duration)
        dest.writeString(managementFee)
        dest.writeString(performanceFee)
        dest.writeParcelable(currency, 0)
        dest.writeInt(assetClasses.size)
        assetClasses.forEach { dest.writeParcelable(it, 0) }
        dest.writeInt(userGroup.size)
        userGroup.forEach { dest.writeString(it.name) }
        dest.writeString(openClosed)
        dest.writeString(mainStockPrice)
    }

    companion object CREATOR : Parcelable.Creator<Fund> {
        override fun createFromParcel(parcel: Parcel): Fund {
            return Fund(parcel)
        }

        override fun newArray(size: Int): Array<Fund?> {
            return arrayOfNulls(size)
        }
    }

}
