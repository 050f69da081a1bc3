/*
 * Shows one gallery album. The fragment reads the company name and the album from its arguments
 * and hands them to a Koin-built view model. A photo grid and a header are then filled from that
 * model's getters. Tapping a photo asks the view model for swipe items built around that photo and
 * opens the swipe gallery. The photo adapter is a field that survives view recreation, so it is
 * attached in onViewCreated and detached in onDestroyView.
 */
package app.companydetails.gallery

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import ui.base.fragment.BaseFragment
import app.company.gallery.CompanyGalleryPhotoAdapter
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.gallery.GalleryAlbum
import com.lanvilor.android.network.model.companies.gallery.GalleryPhoto
import com.lanvilor.android.ui.swipegallery.SwipeGalleryActivity
import com.lanvilor.android.ui.view.LanviLorToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class GalleryAlbumFragment : BaseFragment(), CompanyGalleryPhotoAdapter.OnPhotoClickListener {
    /**
     * Parameters are passed in constructor order, name then album; a missing name becomes an empty
     * string and a missing album stays null.
     */
    private val viewModel by viewModel<GalleryAlbumViewModel> {
        parametersOf(
            getCompanyNameArgument(),
            getAlbumArgument()
        )
    }

    override val layoutId = R.layout.fragment_company_details_gallery_album
    override val needsInjection = false

    private val photoAdapter: CompanyGalleryPhotoAdapter =
        CompanyGalleryPhotoAdapter(this)
    private val isPortraitTablet by lazy { resources.getBoolean(R.bool.is_portrait_tablet) }
    private val isLandscapeTablet by lazy { resources.getBoolean(R.bool.is_landscape_tablet) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.markInitialized()
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so it is detached here to drop the link between the
        // destroyed RecyclerView and the adapter.
        requireView().findViewById<RecyclerView>(ViewIds.galleryAlbumRecyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        bindAlbumHeader()
    }

    override fun onPhotoClick(photo: GalleryPhoto) {
        // Nothing opens when the fragment has no context or the album has no photo list, because
        // getSwipeItems then returns null.
        context
            ?.let { context ->
                viewModel.getSwipeItems(photo)
                    ?.let { SwipeGalleryActivity.start(context, it, viewModel.legalEntityName) }
            }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.galleryAlbumRecyclerView).apply {
            // Photos are loaded only when the album has a list; otherwise the grid stays empty.
            viewModel.photos?.also { photoAdapter.setPhotos(it) }
            adapter = photoAdapter
            // Landscape tablet is checked first and gets 5 columns, portrait tablet gets 3, and
            // any other device gets 2.
            layoutManager = when {
                isLandscapeTablet -> GridLayoutManager(this@GalleryAlbumFragment.context, 5, GridLayoutManager.VERTICAL, false)
                isPortraitTablet -> GridLayoutManager(this@GalleryAlbumFragment.context, 3, GridLayoutManager.VERTICAL, false)
                else -> GridLayoutManager(this@GalleryAlbumFragment.context, 2, GridLayoutManager.VERTICAL, false)
            }
        }
    }

    private fun bindAlbumHeader() {
        with(requireView()) {
            findViewById<TextView>(ViewIds.companyNameTextView).text = viewModel.legalEntityName
            findViewById<TextView>(ViewIds.albumName).apply {
                text = viewModel.albumName ?: ""
            }
            // With no photo list the count text is left as the layout set it; a count of 1 picks
            // the singular string, and any other count, including 0, picks the plural one.
            viewModel.photoCount?.also { count ->
                findViewById<TextView>(ViewIds.albumPhotosCount).apply {
                    text = if (count == 1)
                        getString(R.string.company_details_gallery_album_single_photo_text, count.toString())
                    else
                        getString(R.string.company_details_gallery_album_photos_text, count.toString())
                }
            }
            findViewById<TextView>(ViewIds.albumDate).apply {
                text = viewModel.updatedDate.orEmpty()
            }
            findViewById<LanviLorToolbar>(ViewIds.toolbar)
                .setNavigationOnClickListener { activity?.onBackPressed() }
        }
    }

    private fun getAlbumArgument(): GalleryAlbum? =
        arguments?.getParcelable("EXTRA_ALBUM")

    private fun getCompanyNameArgument(): String =
        arguments?.getString("EXTRA_COMPANY_NAME").orEmpty()

    companion object
}
