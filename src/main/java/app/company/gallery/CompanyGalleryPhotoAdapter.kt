/*
 * Shows gallery photos as a list of images, one per row. setPhotos replaces the list and rebinds
 * everything, and taps on a row go to the supplied listener.
 */
package app.company.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.main.util.applyCenterCropRounded
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.gallery.GalleryPhoto

class CompanyGalleryPhotoAdapter(
    private val listener: OnPhotoClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var photos: List<GalleryPhoto> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_company_gallery_photo, parent, false)
        return PhotoViewHolder(itemView)
    }

    override fun getItemCount(): Int = photos.size

    /**
     * Only PhotoViewHolder is ever created, so the cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PhotoViewHolder).bind(photos[position])
    }

    fun setPhotos(photos: List<GalleryPhoto>) {
        this.photos = photos
        notifyDataSetChanged()
    }

    inner class PhotoViewHolder(
        private val holderItemView: View
    ) : RecyclerView.ViewHolder(holderItemView) {

        fun bind(photo: GalleryPhoto) {
            // The listener is set on each bind so that a recycled row reports the photo it now
            // shows.
            holderItemView.setOnClickListener {
                listener.onPhotoClick(photo)
            }

            photo.url?.let {
                GlideApp.with(holderItemView.context)
                    .load(it)
                    .applyCenterCropRounded(holderItemView.context)
                    .placeholder(R.drawable.placeholder_image_background)
                    .into(holderItemView.findViewById<ImageView>(R.id.galleryPhoto))
            } ?: run {
                // With no URL, clearing the view in Glide cancels any load still running for the
                // row's earlier photo. The null drawable then leaves the image blank instead of
                // showing the placeholder.
                val imageView = holderItemView.findViewById<ImageView>(R.id.galleryPhoto)
                GlideApp.with(holderItemView.context).clear(imageView)
                imageView.setImageDrawable(null)
            }
        }
    }

    /**
     * Called with the photo of the tapped row.
     */
    interface OnPhotoClickListener {
        fun onPhotoClick(photo: GalleryPhoto)
    }
}
