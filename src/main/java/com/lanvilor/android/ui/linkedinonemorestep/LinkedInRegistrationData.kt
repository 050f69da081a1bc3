/*
 * Holds the email, country and registration key passed into the one-more-step screen, flattened
 * into a Parcel so Android can pass it between components.
 */
package com.lanvilor.android.ui.linkedinonemorestep

import android.os.Parcel
import android.os.Parcelable

data class LinkedInRegistrationData(
        val email: String?,
        val countryId: Int?,
        val countryName: String?,
        val registrationKey: String?) : Parcelable {

    class RegistrationDataCreator : Parcelable.Creator<LinkedInRegistrationData> {
        override fun createFromParcel(source: Parcel): LinkedInRegistrationData = LinkedInRegistrationData(
                email = source.readString(),
                countryId = if (source.readInt() != 0) source.readInt() else null,
                countryName = source.readString(),
                registrationKey = source.readString()
        )

        override fun newArray(size: Int): Array<out LinkedInRegistrationData?> {
            val array: Array<LinkedInRegistrationData?> = arrayOfNulls(size)
            return array
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        // A leading 1 marks a present countryId; a single 0 marks it absent
        parcel.writeInt(if (countryId != null) {
            parcel.writeInt(1)
            countryId
        } else 0)
        parcel.writeString(countryName)
        parcel.writeString(registrationKey)
    }

    companion object {
        @JvmField
        val CREATOR = RegistrationDataCreator()
    }
}
