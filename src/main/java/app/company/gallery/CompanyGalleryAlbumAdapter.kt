/*
 * Shows gallery albums in a list, each row with the album name, its photo count and a two-by-two
 * preview of its first four photos. setAlbums swaps the whole list and asks for a full rebind.
 * Each bind fills the row from one album and passes taps to the supplied listener.
 */
package app.company.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.util.applyCenterCropRounded
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.gallery.GalleryAlbum

class CompanyGalleryAlbumAdapter(
    private val listener: OnAlbumClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var albums: List<GalleryAlbum> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_company_gallery_album, parent, false)
        return AlbumViewHolder(itemView)
    }

    override fun getItemCount(): Int = albums.size

    /**
     * Only AlbumViewHolder is ever created, so the cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AlbumViewHolder).bind(albums[position])
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged rebinds every visible
     * row.
     */
    fun setAlbums(albums: List<GalleryAlbum>) {
        this.albums = albums
        notifyDataSetChanged()
    }

    inner class AlbumViewHolder(
        private val holderItemView: View
    ) : RecyclerView.ViewHolder(holderItemView) {

        fun bind(album: GalleryAlbum) {
            // The listener is set again on every bind so that a recycled row reports the album it
            // now shows.
            holderItemView.setOnClickListener {
                listener.onAlbumClick(album)
            }

            // A null name shows as empty text and a null photo list counts as empty, so the count
            // reads 0. The count is the full list size, so an album of 7 photos shows 7 but
            // previews only the first four.
            holderItemView.findViewById<TextView>(R.id.galleryAlbumName).text = album.name ?: ""

            (album.photos ?: emptyList()).let { photos ->
                holderItemView.findViewById<TextView>(R.id.galleryAlbumPhotoCount).text =
                    photos.size.toString()

                // Each slot falls back to the placeholder when there is no photo for it
                (photos.getOrNull(0))?.let { photo ->
                    GlideApp.with(holderItemView.context)
                        .load(photo.url)
                        .placeholder(R.drawable.placeholder_image_background)
                        .applyCenterCropRounded(holderItemView.context)
                        .into(holderItemView.findViewById<ImageView>(R.id.galleryAlbumPhotoTopLeft))
                }
                    ?: run {
                        // Slots are filled top left, top right, bottom left, bottom right from
                        // photos 0 to 3; with two photos, the bottom pair gets the placeholder.
                        holderItemView.findViewById<ImageView>(R.id.galleryAlbumPhotoTopLeft)
                            .setImageResource(R.drawable.placeholder_image_background)
                    }

                (photos.getOrNull(1))?.let { photo ->
                    GlideApp.with(holderItemView.context)
                        .load(photo.url)
                        .placeholder(R.drawable.placeholder_image_background)
                        .applyCenterCropRounded(holderItemView.context)
                        .into(holderItemView.findViewById<ImageView>(R.id.galleryAlbumPhotoTopRight))
                }
                    ?: run {
                        // Setting the placeholder explicitly replaces any image a recycled row
                        // kept from its earlier album.
                        holderItemView.findViewById<ImageView>(R.id.galleryAlbumPhotoTopRight)
                            .setImageResource(R.drawable.placeholder_image_background)
                    }

                (photos.getOrNull(2))?.let { photo ->
                    GlideApp.with(holderItemView.context)
                        .load(photo.url)
                        .placeholder(R.drawable.placeholder_image_background)
                        .applyCenterCropRounded(holderItemView.context)
                        .into(holderItemView.findViewById<ImageView>(R.id.galleryAlbumPhotoBottomLeft))
                }
                    ?: run {
                        holderItemView.findViewById<ImageView>(R.id.galleryAlbumPhotoBottomLeft)
                            .setImageResource(R.drawable.placeholder_image_background)
                    }

                (photos.getOrNull(3))?.let { photo ->
                    GlideApp.with(holderItemView.context)
                        .load(photo.url)
                        .placeholder(R.drawable.placeholder_image_background)
                        .applyCenterCropRounded(holderItemView.context)
                        .into(holderItemView.findViewById<ImageView>(R.id.galleryAlbumPhotoBottomRight))
                }
                    ?: run {
                        // Photos past index 3 are never loaded.
                        holderItemView.findViewById<ImageView>(R.id.galleryAlbumPhotoBottomRight)
                            .setImageResource(R.drawable.placeholder_image_background)
                    }
            }
        }
    }

    /**
     * Supplied to the constructor and called with the album of the tapped row.
     */
    interface OnAlbumClickListener {
        fun onAlbumClick(album: GalleryAlbum)
    }
}
