/*
 * A gallery photo with optional URL and description; @Parcelize generates the Parcelable code, and
 * wasClicked starts false unless given.
 */
package com.lanvilor.android.network.model.swipegallery

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SwipeGalleryPhoto(override val url: String?,
                             val description: String?,
                             override val wasClicked: Boolean = false) : SwipeGalleryItem, Parcelable
