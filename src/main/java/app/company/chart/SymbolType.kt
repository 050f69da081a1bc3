/*
 * Lets the two symbol kinds travel inside a Parcel by writing the constant's name and restoring it
 * by name.
 */
package app.company.chart

import android.os.Parcel
import android.os.Parcelable

enum class SymbolType : Parcelable {
    FUND, COMPANY;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<SymbolType> {
        override fun createFromParcel(parcel: Parcel): SymbolType {
            // valueOf throws IllegalArgumentException when the string matches no constant.
            return valueOf(parcel.readString())
        }

        override fun newArray(size: Int): Array<SymbolType?> {
            return arrayOfNulls(size)
        }
    }
}
