/*
 * Shows a startup's or company's gallery as a horizontal strip of albums above a grid of every
 * photo, with all data and state coming from LegalEntityGalleryViewModel. onCreate starts the load
 * through markInitialized. onViewCreated attaches the adapters, subscribes to the state, album and
 * photo streams until the view is destroyed, restores the all-photos section and passes the
 * parent's employer name to the view model. An album tap hands a GalleryAlbumFragment to the
 * activity, and a photo tap starts SwipeGalleryActivity.
 */
package app.company.gallery

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.company.employee.list.EmployerInfoProvider
import app.companydetails.gallery.GalleryAlbumFragment
import app.rx2.SchedulerFactory
import app.main.util.show
import app.network.api.UiState
import ui.base.fragment.BaseFragment
import app.watchlist.callback.FragmentLoader
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.gallery.GalleryAlbum
import com.lanvilor.android.network.model.companies.gallery.GalleryPhoto
import com.lanvilor.android.ui.swipegallery.SwipeGalleryActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_company_details_gallery.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CompanyGalleryFragment :
    BaseFragment(),
    CompanyGalleryAlbumAdapter.OnAlbumClickListener,
    CompanyGalleryPhotoAdapter.OnPhotoClickListener {

    override val layoutId: Int = R.layout.fragment_company_details_gallery
    override val needsInjection = false

    /**
     * The IssuerId read from this fragment's arguments becomes the view model's dataSource. It is
     * null when the fragment was not built through newInstance.
     */
    private val viewModel: LegalEntityGalleryViewModel by viewModel {
        parametersOf(getLegalEntityType())
    }

    private val isPortraitTablet by lazy { resources.getBoolean(R.bool.is_portrait_tablet) }
    private val isLandscapeTablet by lazy { resources.getBoolean(R.bool.is_landscape_tablet) }

    private val albumsAdapter = CompanyGalleryAlbumAdapter(this)
    private val allPhotosAdapter = CompanyGalleryPhotoAdapter(this)

    companion object {

        private const val EXTRA_LEGAL_ENTITY_TYPE = "EXTRA_LEGAL_ENTITY_TYPE"

        fun newInstance(legalEntityType: IssuerId) = CompanyGalleryFragment().apply {
            arguments = Bundle().apply {
                putSerializable(EXTRA_LEGAL_ENTITY_TYPE, legalEntityType)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model's override runs loadData, so the request starts here rather than when the
        // view exists.
        viewModel.markInitialized()
    }

    /**
     * The adapters are attached before observeData so that emitted albums and photos always reach
     * an attached list. legalEntityName is set last because it is only read later, in the click
     * handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerViews()
        observeData()
        maybeShowAllPhotos()
        initLegalEntityName()
    }

    private fun setupRecyclerViews() {
        galleryAlbumsRecyclerView.apply {
            adapter = albumsAdapter
            layoutManager = LinearLayoutManager(
                this@CompanyGalleryFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }
        galleryAllPhotosRecyclerView.apply {
            adapter = allPhotosAdapter
            // Landscape is checked first, so if both flags are true the grid gets 5 columns.
            // Otherwise a portrait tablet gets 3 columns and anything else gets 2.
            layoutManager = when {
                isLandscapeTablet -> GridLayoutManager(
                    this@CompanyGalleryFragment.context,
                    5,
                    GridLayoutManager.VERTICAL,
                    false
                )
                isPortraitTablet -> GridLayoutManager(
                    this@CompanyGalleryFragment.context,
                    3,
                    GridLayoutManager.VERTICAL,
                    false
                )
                else -> GridLayoutManager(
                    this@CompanyGalleryFragment.context,
                    2,
                    GridLayoutManager.VERTICAL,
                    false
                )
            }
        }
    }

    /**
     * The flag lives in the view model, so after the view is recreated the header and divider come
     * back before any photo emission arrives.
     */
    private fun maybeShowAllPhotos() {
        if (viewModel.isAllPhotosVisible) showAllPhotosSection()
    }

    private fun showAllPhotosSection() {
        galleryAllPhotosHeader.show()
        divider.show()
        // Recording this lets maybeShowAllPhotos restore the section the next time the view is
        // created.
        viewModel.isAllPhotosVisible = true
    }

    private fun observeData() {
        // State
        viewModel.legalEntityStateObservable
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                handleViewState(it)
            }
        // Albums data
        viewModel.albumsObservable
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                albumsAdapter.setAlbums(it)
            }
        // All photos data
        viewModel.allPhotosObservable
            .compose(SchedulerFactory.create())
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe {
                // The section is shown for every emission, including an empty photo list.
                showAllPhotosSection()
                allPhotosAdapter.setPhotos(it)
            }
    }

    private fun initLegalEntityName() {
        val legalEntityName =
            (parentFragment as? EmployerInfoProvider)?.getEmployerName().orEmpty()
        viewModel.legalEntityName = legalEntityName
    }

    private fun handleViewState(viewState: UiState) {
        // Progress is hidden first so every state clears it, and only Loading shows it again.
        hideProgress()
        when (viewState) {
            is UiState.Offline -> showDefaultError()
            is UiState.Error -> showErrorDialog()
            is UiState.Loading -> showProgress()
            is UiState.Content -> Unit
        }
    }

    private fun getLegalEntityType(): IssuerId? =
        arguments?.getSerializable(EXTRA_LEGAL_ENTITY_TYPE) as? IssuerId

    override fun onAlbumClick(album: GalleryAlbum) {
        val fragment = GalleryAlbumFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_COMPANY_NAME", viewModel.legalEntityName)
                putParcelable("EXTRA_ALBUM", album)
            }
        }
        (activity as? FragmentLoader)?.loadFragment(fragment)
    }

    override fun onPhotoClick(photo: GalleryPhoto) {
        // A photo tap is ignored while the fragment is detached and has no context.
        context?.let { ctx ->
            SwipeGalleryActivity.start(
                ctx,
                viewModel.getSwipeGalleryItems(photo),
                viewModel.legalEntityName
            )
        }
    }

    override fun onDestroyView() {
        // The adapters are fields that outlive the view, so they are detached here so they do not
        // keep the destroyed RecyclerViews.
        galleryAlbumsRecyclerView.adapter = null
        galleryAllPhotosRecyclerView.adapter = null
        super.onDestroyView()
    }
}
