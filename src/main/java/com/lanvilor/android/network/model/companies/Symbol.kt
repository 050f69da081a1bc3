/*
 * Carries one tradable symbol with its exchange, currency, optional embedded quote and default
 * flag, and parcels it by hand. writeToParcel and createFromParcel must agree on field order and
 * on the int flags that mark whether id and stockOhlc follow.
 */
package com.lanvilor.android.network.model.companies

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Symbol(
    val id: Int?,
    val exchange: String?,
    val symbol: String?,
    val text: String?,
    val currency: String?,
    @SerializedName("ohlc")
    val stockOhlc: StockOhlc?,
    val isDefault: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Nullable values are prefixed with a presence flag
            id?.apply {
                writeInt(1)
                // Inside apply, this is the Int id, so the value itself follows the flag 1.
                writeInt(this)
            } ?: writeInt(0)
            writeString(exchange)
            writeString(symbol)
            writeString(text)
            writeString(currency)
            stockOhlc?.apply {
                writeInt(1)
                // StockOhlc writes its five strings inline here, so the reader must call
                // StockOhlc.CREATOR at this same point.
                writeToParcel(parcel, 0)
            } ?: writeInt(0)
            // The Boolean is stored as an int, and the reader treats any nonzero value as true.
            writeInt(if (isDefault) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Symbol> {
        override fun createFromParcel(parcel: Parcel): Symbol {
            // Each readInt consumes values in write order: id 42 is read as flag 1 and then 42,
            // while a null id is only flag 0, so no second int is read.
            return Symbol(
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { StockOhlc.CREATOR.createFromParcel(parcel) },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Symbol?> {
            return arrayOfNulls(size)
        }
    }
}
