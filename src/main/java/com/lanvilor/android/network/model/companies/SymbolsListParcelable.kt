/*
 * Wraps a list of Symbol so it can be parcelled as one value. The count is written first, then
 * each Symbol in order, and CREATOR rebuilds exactly that many into a new mutable list.
 */
package com.lanvilor.android.network.model.companies

import android.os.Parcel
import android.os.Parcelable

data class SymbolsListParcelable(var symbols : List<Symbol>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(symbols) {
            parcel.writeInt(size)
            forEach { it.writeToParcel(parcel, 0) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SymbolsListParcelable> {
        override fun createFromParcel(parcel: Parcel): SymbolsListParcelable {
            return SymbolsListParcelable(mutableListOf<Symbol>().apply {
                // An empty list writes only 0, so repeat runs zero times and an empty list comes
                // back.
                repeat(parcel.readInt()) {
                    add(Symbol.CREATOR.createFromParcel(parcel))
                }
            })
        }

        override fun newArray(size: Int): Array<SymbolsListParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
