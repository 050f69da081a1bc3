/*
 * Employer type for a fund: fundId becomes typeId and is parcelled as a single int.
 * createFromParcel must read fields in the same order that writeToParcel writes them.
 */
package app.company.employee.list

import android.os.Parcel
import android.os.Parcelable

data class FundEmployerType(val fundId: Int) : EmployerType(fundId) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fundId)
    }

    companion object CREATOR : Parcelable.Creator<FundEmployerType> {
        override fun createFromParcel(parcel: Parcel): FundEmployerType {
            return FundEmployerType(parcel.readInt())
        }

        override fun newArray(size: Int): Array<FundEmployerType?> {
            return arrayOfNulls(size)
        }
    }
}
