/*
 * Loads one project and its issuer's other recent projects, and publishes the results through
 * behavior subjects that the view reads through the observe methods. loadProject starts two
 * independent requests that run on the io scheduler and deliver on main. Each success pushes
 * values into the subjects. The project request also caches issuer details and images in fields
 * that back the getters and the gallery builder. Until it succeeds, the getters return 0, null or
 * an empty string.
 */
package app.di.issuer

import android.Manifest
import app.main.util.addToComposite
import app.network.api2.WatchlistApi
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.helpers.RetrofitException
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.project.Project
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.ui.swipegallery.SwipeGalleryPhotoMapper
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import ui.base.viewmodel.BaseViewModel
import app.rx.handleNetworkErrorMaybe

class ProjectWatchlistPresenter(private val watchlistService: WatchlistApi, private val rxPermissions: RxPermissions) : BaseViewModel() {
    /**
     * Behavior subjects replay their latest value, so a view that subscribes after a load still
     * receives the result.
     */
    private val projectSubject = BehaviorSubject.create<Project>()
    private val otherProjectsSubject = BehaviorSubject.create<List<WatchlistTile>>()
    /**
     * Starts as false, so the see-all control stays hidden until the tiles list arrives.
     */
    private val showSeeAllSubject = BehaviorSubject.createDefault(false)
    private val showNotFoundSubject = BehaviorSubject.create<Unit>()


    /**
     * Replaced on each successful project load; before that, buildSwipeGalleryItems maps from an
     * empty list.
     */
    private var images: List<Attachment> = emptyList()
    private var issuerId: Int = 0
    fun getIssuerId() = issuerId
    private var issuerType: IssuerType? = null
    fun getIssuerType() = issuerType
    private var issuerName: String = ""
    fun getIssuerName() = issuerName
    private var frontendAppUrl: String = ""
    fun getFrontendAppUrl() = frontendAppUrl

    /**
     * hide() exposes each subject as a plain observable, so callers cannot push values into it.
     */
    fun observeProject() = projectSubject.hide()
    fun observeOtherProjects() = otherProjectsSubject.hide()
    fun observeShowSeeAll() = showSeeAllSubject.hide()
    fun observeShowNotFound() = showNotFoundSubject.hide()

    fun buildSwipeGalleryItems(clicked: Attachment) = SwipeGalleryPhotoMapper.fromAttachments(images, clicked)

    /**
     * singleOrError turns the permission stream into a Single, which errors unless exactly one
     * result is emitted.
     */
    fun requestStoragePermission() =
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).singleOrError()

    fun loadProject(id: Int) {
        watchlistService.getProjectLatest(id)
            .compose(SchedulerUtils.ioToMain())
            .handleNonNetworkErrorSingle(::logError)
            .handleNetworkErrorMaybe(::logError)
            .subscribe { list ->
                showSeeAllSubject.onNext(list.size > OTHER_PROJECTS_COUNT)
                // With 5 tiles, the line above emits true and this keeps the first 3; with 3 or
                // fewer it emits false and keeps them all.
                otherProjectsSubject.onNext(list.take(OTHER_PROJECTS_COUNT))
            }
            .addToComposite(this.disposables)

        watchlistService.getProject(id)
            .compose(SchedulerUtils.ioToMain())
            .handleNonNetworkErrorSingle {
                logError(it)
                // Only a failed response with the not-found status code triggers the not-found
                // signal; other failures are just logged.
                if (it.response?.code() == ApiConstants.notFoundStatusCode) {
                    showNotFoundSubject.onNext(Unit)
                }
            }
            .handleNetworkErrorMaybe(::logError)
            .subscribe {
                // The fields are set before the project is emitted, so observers can read the
                // getters and get the new values.
                images = it.images
                issuerId = it.issuerId
                issuerName = it.issuerName
                issuerType = it.issuerType
                frontendAppUrl = it.frontendAppUrl
                projectSubject.onNext(it)
            }
            .addToComposite(this.disposables)
    }

    companion object {
        // Number of other projects shown before "see all" is offered
        private const val OTHER_PROJECTS_COUNT = 3

        /**
         * Shared by both requests' error paths; it only logs.
         */
        private inline fun logError(it: RetrofitException) {
            Timber.e(it)
        }
    }

}
