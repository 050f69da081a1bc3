/*
 * Common Parcelable contract for gallery entries: an optional URL plus a flag recording whether
 * the entry was clicked.
 */
package com.lanvilor.android.network.model.swipegallery

import android.os.Parcelable

interface SwipeGalleryItem : Parcelable {

    val url: String?

    val wasClicked: Boolean

}
