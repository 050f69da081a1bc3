/*
 * Loads an issuer's projects page by page from WatchlistApi and reports progress on two UiState
 * streams, one for the first or refreshed load and one for each further page. Results collect in
 * one list that the fragment reads after a success state, and a refresh clears it and resets the
 * page counter. The last page from the response meta and a busy flag decide whether another page
 * may be requested. The issuer id and type must be set before markInitialized, because that call
 * sends the first request.
 */
package app.di.startup

import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import app.network.api2.WatchlistApi
import app.main.util.addToComposite
import app.rx.handleNetworkError
import app.rx.handleNonNetworkError
import app.rx2.SchedulerFactory
import app.network.api.UiState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import ui.base.viewmodel.BaseViewModel
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class IssuerProjectsViewModel(private val watchlistService: WatchlistApi) : BaseViewModel() {

    /**
     * Assigned only by a successful response. loadMoreProjects reads it, so calling it before the
     * first success throws UninitializedPropertyAccessException.
     */
    lateinit var paginationMetadata: Meta

    /**
     * Both subjects start at Error, the same value emitted after a successful load.
     */
    private val projectsStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Error)

    private val loadMoreStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Error)

    private val projects: MutableList<WatchlistTile> = mutableListOf()

    /**
     * Set before a page request and cleared on success and in both error handlers.
     */
    private var isLoadingMore = false

    /**
     * The last page loaded. The first load asks with a null page and counts as page 1.
     */
    private var currentPage = 1

    private var issuerId = 0

    private var issuerType = ""

    val projectsState: Observable<UiState>
        get() = projectsStateSubject.hide()

    val loadMoreProjectsState: Observable<UiState>
        get() = loadMoreStateSubject.hide()

    fun getProjects(): List<WatchlistTile> = projects

    override fun markInitialized() {
        loadProjects()
        super.markInitialized()
    }

    /**
     * Subscribing emits Loading, non-network errors emit Content, network errors emit Offline, and
     * success goes to handleGetNewsResponse.
     */
    private fun loadProjects() {
        fetchNews()
            .compose(SchedulerFactory.create())
            .doOnSubscribe { this.projectsStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                this.projectsStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                this.projectsStateSubject.onNext(UiState.Offline)
            }.subscribe(this::handleGetNewsResponse)
            .addToComposite(disposables)
    }

    private fun handleGetNewsResponse(response: WatchlistResponse) {
        // Clearing first makes a refresh replace the list instead of appending to it.
        resetPagination()
        projects.addAll(response.watchlist)
        paginationMetadata = response.meta
        response.links
        projectsStateSubject.onNext(UiState.Error)
    }

    fun loadMoreProjects() {
        // With currentPage 3 and lastPage 3, 4 > 3 returns early. With currentPage 2, page 3 is
        // fetched.
        if (isLoadingMore || currentPage + 1 > paginationMetadata.lastPage) return
        isLoadingMore = true
        fetchNews(currentPage + 1)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { this.loadMoreStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                isLoadingMore = false
                this.loadMoreStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                isLoadingMore = false
                this.loadMoreStateSubject.onNext(UiState.Offline)
            }.subscribe(this::handleLoadMoreNewsResponse)
            .addToComposite(disposables)
    }

    private fun handleLoadMoreNewsResponse(response: WatchlistResponse) {
        isLoadingMore = false
        projects.addAll(response.watchlist)
        paginationMetadata = response.meta
        response.links
        // The counter moves only on success, so a failed page is asked for again under the same
        // number.
        currentPage++
        loadMoreStateSubject.onNext(UiState.Error)
    }

    private fun fetchNews(page: Int? = null): Single<WatchlistResponse> {
        // Only STARTUP issuers send a request. Any other type returns a failing Single without
        // one.
        return when (IssuerType.from(issuerType)) {
            IssuerType.STARTUP -> {
                watchlistService.getStartupProjects(issuerId, page)
            }
            else -> {
                Single.error(Exception("No issuer data"))
            }
        }
    }

    private fun resetPagination() {
        currentPage = 1
        projects.clear()
    }

    fun refresh() {
        // Goes through the same path as the first load. The old list stays until the new response
        // arrives.
        loadProjects()
    }

    fun setIssuerId(id: Int) {
        issuerId = id
    }

    fun setIssuerType(type: String) {
        issuerType = type
    }
}
