/*
 * Enumerates the main sections and lets them travel in a Parcel by writing each constant's name
 * and reading it back with valueOf.
 */
package com.lanvilor.android.ui.main

import android.os.Parcel
import android.os.Parcelable

enum class MainSection : Parcelable {
    EVENT, NEWS, COMPANY, NOTIFICATIONS, FUND_MANAGER, FUNDS, PROJECTS, STARTUPS;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainSection> = MainSectionCreator()
    }

    class MainSectionCreator : Parcelable.Creator<MainSection> {
        override fun createFromParcel(source: Parcel): MainSection {
            // Renaming a constant stops older parcels from restoring: an unknown name makes
            // valueOf throw IllegalArgumentException, and a null string fails at !!.
            return MainSection.valueOf(source.readString()!!)
        }

        override fun newArray(size: Int): Array<MainSection?> {
            return arrayOfNulls(size)
        }
    }
}
