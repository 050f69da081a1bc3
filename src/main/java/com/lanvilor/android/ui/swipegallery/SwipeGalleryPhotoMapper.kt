/*
 * Turns gallery photos or attachments into the SwipeGalleryPhoto list that the swipe gallery
 * takes, flagging the tapped item so the pager can open on it.
 */
package com.lanvilor.android.ui.swipegallery

import app.main.util.MimeTypes.MimeTypeResolver
import com.lanvilor.android.network.model.MimeType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.companies.gallery.GalleryPhoto
import com.lanvilor.android.network.model.swipegallery.SwipeGalleryPhoto

class SwipeGalleryPhotoMapper {

    companion object {

        fun fromGalleryPhotos(items: List<GalleryPhoto>, itemClicked: GalleryPhoto): ArrayList<SwipeGalleryPhoto> {
            return ArrayList(
                    items.map {
                        // wasClicked compares with ==, which is equals, so every item equal to the
                        // clicked one is flagged. The gallery then opens on the first of them.
                        SwipeGalleryPhoto(
                                url = it.url,
                                description = it.description,
                                wasClicked = it == itemClicked)
                    })
        }

        fun fromAttachments(items: List<Attachment>, itemClicked: Attachment): ArrayList<SwipeGalleryPhoto> {
            return ArrayList(
                    items
                            .filter {
                                // Non-image attachments are dropped, so if the clicked one is not
                                // an image, no photo is flagged.
                                MimeTypeResolver.resolve(it.mimeType) == MimeType.Image
                            }
                            .map {
                                // Attachments supply no description here, so it is null.
                                SwipeGalleryPhoto(url = it.url, description = null, wasClicked = it == itemClicked)
                            })
        }
    }
}
