/*
 * Employer type for a fund manager: its id becomes typeId and travels through a Parcel as one int.
 * If fields are added, writeToParcel and createFromParcel must stay in the same order.
 */
package app.company.employee.list

import android.os.Parcel
import android.os.Parcelable

data class FundManagerEmployerType(val fundManagerId: Int) : EmployerType(fundManagerId) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fundManagerId)
    }

    companion object CREATOR : Parcelable.Creator<FundManagerEmployerType> {
        override fun createFromParcel(parcel: Parcel): FundManagerEmployerType {
            return FundManagerEmployerType(parcel.readInt())
        }

        override fun newArray(size: Int): Array<FundManagerEmployerType?> {
            return arrayOfNulls(size)
        }
    }
}
