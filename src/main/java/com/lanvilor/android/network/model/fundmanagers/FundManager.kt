/*
 * Models a fund manager that Gson fills from JSON and that Android passes between components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order: id, logo,
 * name, address, then each collection written as its size followed by its entries. The userGroup
 * set also backs isFollowed, which adds or removes FOLLOWER in place.
 */
package com.lanvilor.android.network.model.fundmanagers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.relations.Relation

data class FundManager(
    val id: Int,
    val logo: String,
    val name: String,
    val address: String,
    @SerializedName("terms_and_conditions")
    override val termsAndConditionsAttachments: List<Attachment>,
    @SerializedName("terms_and_conditions_links")
    override val termsAndConditionsLinks: List<Link>,
    @SerializedName("user_group")
    val userGroup: MutableSet<Relation>
) : Parcelable, TermsAndConditionsExtractable {

    /**
     * Marked transient, so Gson skips it, and writeToParcel does not write it either, so a copy
     * rebuilt from a parcel starts at false.
     */
    @Transient
    var shouldDisplayProgress = false

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(id)
        writeString(logo)
        writeString(name)
        writeString(address)
        writeInt(termsAndConditionsAttachments.size)
        termsAndConditionsAttachments.forEach { it.writeToParcel(parcel, 0) }
        writeInt(termsAndConditionsLinks.size)
        termsAndConditionsLinks.forEach { it.writeToParcel(parcel, 0) }
        writeInt(userGroup.size)
        // Relations are written only by name and rebuilt on read with Relation.valueOf, so every
        // written name must be accepted there.
        userGroup.forEach { writeString(it.name) }
    }

    companion object CREATOR : Parcelable.Creator<FundManager> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            FundManager(
                readInt(),
                readString()!!,
                readString()!!,
                readString()!!,
                // Attachments
                mutableListOf<Attachment>().apply {
                    // The loop runs as many times as the count written ahead of the entries, so a
                    // count of 2 reads two attachments and 0 reads none.
                    var sizeList = readInt()
                    while (sizeList-- != 0) add(Attachment.CREATOR.createFromParcel(parcel))
                },
                // Links
                mutableListOf<Link>().apply {
                    var sizeList = readInt()
                    while (sizeList-- != 0) add(Link.CREATOR.createFromParcel(parcel))
                },
                // User Group
                mutableSetOf<Relation>().apply {
                    var sizeList = readInt()
                    while (sizeList-- != 0) add(Relation.valueOf(readString()!!))
                }
            )
        }

        override fun newArray(size: Int): Array<FundManager?> = arrayOfNulls(size)
    }

    /**
     * Derived from userGroup rather than stored, so setting it changes the shared set, and setting
     * true twice still leaves a single FOLLOWER.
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
}
