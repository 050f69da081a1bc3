/*
 * Models a company parsed by Gson and passed between Android components as a Parcelable. Follow
 * state lives in userGroup, where isFollowed reads, adds or removes the FOLLOWER relation.
 * writeToParcel and Creator.createFromParcel must use the same field order, with relations stored
 * as a count followed by enum names. shouldDisplayProgress is marked @Transient, so Gson skips it,
 * and it is never written to the parcel.
 */
package com.lanvilor.android.network.model.companies

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.relations.Relation
import java.util.LinkedHashSet

data class Company(
    val id: Int,
    val logo: String,
    val name: String,
    @SerializedName("industry") val industry: String,
    @SerializedName("adress") val address: String,
    @SerializedName("av_main_stock_price") val mainStockPrice: String?,
    @SerializedName("user_group") val userGroup: MutableSet<Relation>
) : Parcelable {

    @Transient
    var shouldDisplayProgress = false

    var isFollowed: Boolean
        get() = userGroup.contains(Relation.FOLLOWER)
        set(followed) {
            if (followed) {
                userGroup.add(Relation.FOLLOWER)
            } else {
                userGroup.remove(Relation.FOLLOWER)
            }
        }

    /**
     * createFromParcel reads fields in this order, so changing one without the other corrupts the
     * restored company.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(logo)
        parcel.writeString(name)
        parcel.writeString(industry)
        parcel.writeString(address)
        parcel.writeString(mainStockPrice)
        // The count comes first so the reader knows how many relation names follow.
        parcel.writeInt(userGroup.size)
        userGroup.forEach {
            parcel.writeString(it.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Company> {
        override fun createFromParcel(parcel: Parcel): Company {
            val id = parcel.readInt()
            val logo = parcel.readString()!!
            val name = parcel.readString()!!
            val industry = parcel.readString()!!
            val address = parcel.readString()!!
            // No !! here because mainStockPrice is the only nullable field.
            val mainStockPrice = parcel.readString()
            val relationCount = parcel.readInt()
            val userGroup = LinkedHashSet<Relation>(relationCount)
            repeat(relationCount) {
                // valueOf throws if a stored name matches no Relation constant.
                userGroup.add(Relation.valueOf(parcel.readString()!!))
            }
            return Company(id, logo, name, industry, address, mainStockPrice, userGroup)
        }

        override fun newArray(size: Int): Array<Company?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Company> = Creator()
    }
}
