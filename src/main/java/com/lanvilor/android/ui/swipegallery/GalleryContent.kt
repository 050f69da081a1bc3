/*
 * Holds one gallery's items and exposes only those with a URL, so pager pages and description
 * lookups use the same filtered indexing.
 */
package com.lanvilor.android.ui.swipegallery

import android.text.Spanned
import ui.base.viewmodel.BaseViewModel
import app.main.util.htmlToSpanned
import com.lanvilor.android.network.model.swipegallery.SwipeGalleryItem
import com.lanvilor.android.network.model.swipegallery.SwipeGalleryPhoto

class GalleryContent(val legalEntityName: String, private val items: List<SwipeGalleryItem>?) : BaseViewModel() {

    var isVisible: Boolean = true

    /**
     * Rebuilt as a new list on every read and null when items is null; for example, [A(url), B(no
     * url), C(url)] gives [A, C], so getDescription(1) looks at C.
     */
    val itemsWithUrl: List<SwipeGalleryItem>?
        get() = items?.filterTo(mutableListOf()) { it.url != null }

    /**
     * Index counts pager positions, which hold only the items with a URL.
     */
    fun getDescription(index: Int): Spanned? {
        val item = itemsWithUrl?.getOrNull(index)
        return if (item is SwipeGalleryPhoto) item.description?.htmlToSpanned() else null
    }
}
