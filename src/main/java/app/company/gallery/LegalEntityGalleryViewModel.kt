/*
 * Fetches the gallery albums of a startup or company once markInitialized is called, and publishes
 * the load state, the filtered albums and a flat list of all photos. Each of these goes through a
 * BehaviorSubject exposed as an Observable, so a view that subscribes late still gets the latest
 * value. legalEntityName and isAllPhotosVisible are set by the fragment and kept here across view
 * recreation. The unfiltered photo list is kept so a tapped photo can open the swipe gallery.
 */
package app.company.gallery

import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe
import app.rx2.SchedulerFactory
import app.network.api.UiState
import app.network.api2.GalleryService
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.companies.gallery.GalleryAlbum
import com.lanvilor.android.network.model.companies.gallery.GalleryPhoto
import com.lanvilor.android.ui.swipegallery.SwipeGalleryPhotoMapper
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class LegalEntityGalleryViewModel constructor(
    private val galleryService: GalleryService,
    private val dataSource: IssuerId?
) : BaseViewModel() {

    private val stateSubject = BehaviorSubject.create<UiState>()
    private val albumsSubject = BehaviorSubject.create<List<GalleryAlbum>>()
    private val allPhotosSubject = BehaviorSubject.create<List<GalleryPhoto>>()

    override fun markInitialized() {
        super.markInitialized()
        loadData()
    }

    val albumsObservable: Observable<List<GalleryAlbum>>
        get() = albumsSubject.hide()
    val allPhotosObservable: Observable<List<GalleryPhoto>>
        get() = allPhotosSubject.hide()
    val legalEntityStateObservable: Observable<UiState>
        get() = stateSubject.hide()

    /**
     * This is read by the fragment's click handlers. Reading it before initLegalEntityName assigns
     * it throws UninitializedPropertyAccessException.
     */
    lateinit var legalEntityName: String
    var isAllPhotosVisible = false
    private val allPhotos = mutableListOf<GalleryPhoto>()

    /**
     * Built from allPhotos, so this also includes photos from albums that the album filter hides.
     */
    fun getSwipeGalleryItems(clicked: GalleryPhoto) =
        SwipeGalleryPhotoMapper.fromGalleryPhotos(allPhotos, clicked)

    private fun loadData() {
        loadGallery()
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                // Loading is emitted on subscription, before any result or error arrives.
                stateSubject.onNext(UiState.Loading)
            }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                stateSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                stateSubject.onNext(UiState.Offline)
            }
            .subscribe { albums ->
                updateAlbums(albums)

                // Content follows the album and photo emissions, and the fragment only uses it to
                // clear progress.
                stateSubject.onNext(UiState.Content)
            }
            .addToComposite(disposables)
    }

    /**
     * The exception is thrown while loadData builds the chain. The handleNonNetworkErrorSingle and
     * handleNetworkErrorMaybe handlers never see it.
     */
    private fun loadGallery() = when (dataSource) {
        is IssuerId.Startup -> galleryService.getStartupGalleries(dataSource.value)
        is IssuerId.Company -> galleryService.getCompanyGalleries(dataSource.value)
        else -> throw IllegalStateException("Invalid gallery data source")
    }

    private fun updateAlbums(albums: List<GalleryAlbum>) {
        // Albums without photos or without a name are filtered out.
        albumsSubject.onNext(
            albums.filter { !it.photos.isNullOrEmpty() && !it.name.isNullOrBlank() }
        )
        // Collecting all photos from all albums
        allPhotos.clear()
        albums.forEach { album -> album.photos?.let { allPhotos.addAll(it) } }
        // The emitted value is the allPhotos list instance itself, which the next updateAlbums
        // clears and refills.
        allPhotosSubject.onNext(allPhotos)
    }
}
