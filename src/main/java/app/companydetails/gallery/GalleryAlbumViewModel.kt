/*
 * Exposes one optional album's photos, count, name and formatted update date to the gallery
 * fragment, each null when the album or that data is missing. The update date converts seconds to
 * milliseconds before long-date formatting, so 1,000 becomes 1,000,000.
 */
package app.companydetails.gallery

import ui.base.viewmodel.BaseViewModel
import app.main.util.formatDateLong
import com.lanvilor.android.network.model.companies.gallery.GalleryAlbum
import com.lanvilor.android.network.model.companies.gallery.GalleryPhoto
import com.lanvilor.android.network.model.swipegallery.SwipeGalleryItem
import com.lanvilor.android.ui.swipegallery.SwipeGalleryPhotoMapper
import java.util.Date

class GalleryAlbumViewModel(
    val legalEntityName: String,
    private val album: GalleryAlbum?
) : BaseViewModel() {

    /**
     * Returns null unless the album has a photo list; the mapper receives the full list together
     * with the clicked photo.
     */
    fun getSwipeItems(clicked: GalleryPhoto): ArrayList<out SwipeGalleryItem>? =
        album?.photos?.let { photos ->
            SwipeGalleryPhotoMapper.fromGalleryPhotos(photos, clicked)
        }

    val photos get() = album?.photos

    val photoCount: Int? get() = album?.photos?.size

    val albumName get() = album?.name

    // updatedAt is in seconds
    val updatedDate
        get() = album?.updatedAt
            ?.toLong()
            ?.let { Date(album.updatedAt.toLong() * 1000) }
            ?.let(Date::formatDateLong)
}
