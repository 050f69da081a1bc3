/*
 * Parcelable employer type that carries only a startup id, written to and read from a parcel as
 * one int through CREATOR.
 */
package app.company.employee.list

import android.os.Parcel
import android.os.Parcelable

data class StartupEmployerType(val startupId: Int): EmployerType(startupId) {
    class Creator : Parcelable.Creator<StartupEmployerType> {
        /**
         * Reads back the single int that writeToParcel writes, so both sides must keep the same
         * order and type.
         */
        override fun createFromParcel(source: Parcel): StartupEmployerType =
            StartupEmployerType(
                source.readInt()
            )

        override fun newArray(size: Int): Array<StartupEmployerType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<StartupEmployerType> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(startupId)
    }

}
