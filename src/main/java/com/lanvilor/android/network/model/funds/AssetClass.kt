/*
 * Parcelable asset class, a name with its id, passable between Android components.
 */
package com.lanvilor.android.network.model.funds

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AssetClass(
    val name: String,
    val id: Int
) : Parcelable
