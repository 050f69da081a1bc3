/*
 * Gson-mapped startup record that can also travel in a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order, with userGroup stored as a count followed by enum
 * names. isFollowed reads and edits userGroup in place.
 */
package com.lanvilor.android.network.model.startups

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.relations.Relation

data class Startup(
    val id: Int,
    val logo: String,
    val name: String,
    @SerializedName("industry")
    val industry: String,
    val address: String,
    @SerializedName("main_stock_price")
    val mainStockPrice: String?,
    @SerializedName("user_group")
    val userGroup: MutableSet<Relation>,
    @SerializedName("raised_amount")
    val raisedAmount: Double
) : Parcelable {
    /**
     * Reads fields back in writeToParcel's order; each non-null assertion throws if a null string
     * was written, so only mainStockPrice may be null.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        logo = parcel.readString()!!,
        name = parcel.readString()!!,
        industry = parcel.readString()!!,
        address = parcel.readString()!!,
        mainStockPrice = parcel.readString(),
        userGroup = mutableSetOf<Relation>().also { set ->
            val size = parcel.readInt()
            for (i in 0 until size) {
                // Relation.valueOf throws IllegalArgumentException for a name that matches no
                // constant.
                set.add(Relation.valueOf(parcel.readString()!!))
            }
        },
        raisedAmount = parcel.readDouble()
    )

    @Transient
    var shouldDisplayProgress = false
    var isFollowed: Boolean
        get() = Relation.FOLLOWER in userGroup
        set(value) {
            // Edits the set itself, so anyone holding the same set sees the change.
            if (value) userGroup.add(Relation.FOLLOWER) else userGroup.remove(Relation.FOLLOWER)
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(logo)
        parcel.writeString(name)
        parcel.writeString(industry)
        parcel.writeString(address)
        parcel.writeString(mainStockPrice)
        parcel.writeInt(userGroup.size)
        userGroup.forEach { relation ->
            parcel.writeString(relation.name)
        }
        parcel.writeDouble(raisedAmount)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Startup> {
            override fun createFromParcel(parcel: Parcel) = Startup(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Startup>(size)
        }
    }
}
