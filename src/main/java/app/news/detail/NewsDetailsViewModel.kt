/*
 * Loads one news item and its related watchlist tiles by id, and exposes them to the screen
 * through subjects. loadNews starts two independent requests. Tile results decide how many tiles
 * are shown and whether "see all" appears. The news result is cached in fields that back the
 * getters and the swipe gallery, and a not-found response signals a separate stream. Both
 * subscriptions are added to the inherited disposables. A storage-permission request is also
 * offered.
 */
package app.news.detail

import android.Manifest
import app.main.util.addToComposite
import app.network.api.ApiServiceFacade
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.news.News
import com.lanvilor.android.network.model.swipegallery.SwipeGalleryItem
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.ui.swipegallery.SwipeGalleryPhotoMapper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import ui.base.viewmodel.BaseViewModel
import app.rx.handleNetworkErrorMaybe

class NewsDetailsViewModel(
        private val networkManager: ApiServiceFacade,
        private val rxPermissions: RxPermissions
) : BaseViewModel() {

    /**
     * BehaviorSubjects replay their latest value, so an observer that subscribes after loading
     * finishes still receives the news, the tiles and the see-all flag; see-all starts as false.
     */
    private val provideNewsSubject = BehaviorSubject.create<News>()
    private val provideOtherNewsSubject = BehaviorSubject.create<List<WatchlistTile>>()
    private val showSeeAllSubject = BehaviorSubject.createDefault(false)
    private val showNotFoundViewSubject = BehaviorSubject.create<Unit>()

    /**
     * Replaced by the images of each loaded news item; until then the gallery is built from an
     * empty list.
     */
    private var attachments = listOf<Attachment>()

    fun requestStoragePermission(): Single<Boolean> {
        // A request for a single permission yields one granted-or-denied result, which
        // singleOrError turns into a Single.
        return rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).singleOrError()
    }

    fun observeNews(): Observable<News> = provideNewsSubject.hide()
    fun observeOtherNews(): Observable<List<WatchlistTile>> = provideOtherNewsSubject.hide()
    fun observeNotFound(): Observable<Unit> = showNotFoundViewSubject.hide()
    fun observeSeeAll(): Observable<Boolean> = showSeeAllSubject.hide()

    /**
     * These fields keep their defaults (empty strings, 0, null) until a news response arrives, and
     * callers reading them earlier get those defaults.
     */
    private var issuerName = ""
    fun getIssuerName() = issuerName
    private var frontendAppUrl = ""
    fun getFrontendAppUrl() = frontendAppUrl
    private var issuerId: Int = 0
    fun getIssuerId() = issuerId
    private var issuerType: IssuerType? = null
    fun getIssuerType() = issuerType

    fun loadNews(id: Int) {
        // Load "other news" for given id
        networkManager.getWatchlistTiles(id).compose(SchedulerUtils.ioToMain()).handleNonNetworkErrorSingle { Timber.e(it) }
                .handleNetworkErrorMaybe { Timber.e(it) }
                .subscribe { watchlistTiles ->
                    showSeeAllSubject.onNext(watchlistTiles.size > OTHER_NEWS_COUNT)
                    // With 5 tiles, see-all is true and the first 3 tiles are emitted; with 3
                    // tiles, see-all is false and all 3 are emitted.
                    provideOtherNewsSubject.onNext(watchlistTiles.take(OTHER_NEWS_COUNT))
                }.addToComposite(disposables)

        // Load news for given id
        networkManager.getNews(id).compose(SchedulerUtils.ioToMain())
                .handleNonNetworkErrorSingle { e ->
                    Timber.e(e)
                    // The response may be null, for example when no HTTP response came back. Only
                    // a status equal to ApiConstants.notFoundStatusCode shows the not-found view;
                    // every other error is only logged.
                    val response = e.response
                    if (response != null && response.code() == ApiConstants.notFoundStatusCode) {
                        showNotFoundViewSubject.onNext(Unit)
                    }
                }
                .handleNetworkErrorMaybe { Timber.e(it) }
                .subscribe { news ->
                    attachments = news.images
                    issuerId = news.issuerId
                    issuerName = news.issuerName
                    issuerType = news.issuerType
                    frontendAppUrl = news.frontendAppUrl
                    provideNewsSubject.onNext(news)
                }.addToComposite(disposables)
    }

    fun getSwipeGalleryItems(clicked: Attachment): ArrayList<out SwipeGalleryItem> {
        // Builds the gallery from the attachments cached by the last news load, with the clicked
        // attachment passed along to the mapper.
        return SwipeGalleryPhotoMapper.fromAttachments(attachments, clicked)
    }

    companion object {
        // Number of "other news" tiles shown before "see all"
        private const val OTHER_NEWS_COUNT = 3
    }
}
