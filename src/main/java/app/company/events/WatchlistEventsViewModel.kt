/*
 * Loads an issuer's watchlist events page by page into watchlistTiles and reports progress through
 * two state streams: one for the first load or a refresh, one for later pages. markInitialized and
 * refreshEvents run loadEvents, whose response replaces the list and stores the pagination
 * metadata. loadMoreEvents then asks for the page after currentPage and appends it. eventsSource
 * chooses the endpoint from issuerType, so issuerId and issuerType must be set before
 * initialization.
 */
package app.company.events

import app.main.util.addToComposite
import app.rx.handleNetworkErrorMaybe
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import app.network.api2.WatchlistApi
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.helpers.EventDatePreferences
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class WatchlistEventsViewModel constructor(
    private val networkManager: ApiServiceFacade,
    private val watchlistService: WatchlistApi
) : BaseViewModel() {

    /**
     * Both state subjects start at Done and replay their latest value to each new subscriber; the
     * public getters hide them so observers cannot emit.
     */
    private val getEventsStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Done)
    private val loadMoreEventsStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Done)
    private val eventDateDisplayTypeService = EventDatePreferences.getInstance()

    val eventDateDisplayType: Observable<EventDateDisplayType>
        get() = eventDateDisplayTypeService.observeEventDateDisplayType().toObservable()
    val eventsState: Observable<UiState>
        get() = getEventsStateSubject.hide()
    val loadMoreEventsState: Observable<UiState>
        get() = loadMoreEventsStateSubject.hide()

    var issuerId: Int = 0
    var issuerType: String = ""
    val watchlistTiles = mutableListOf<WatchlistTile>()

    private var currentPage: Int = 1
    private var isLoadingMore: Boolean = false

    /**
     * Set by each successful response; loadMoreEvents reads it, so calling that before the first
     * load succeeds throws UninitializedPropertyAccessException.
     */
    lateinit var paginationMetadata: Meta

    private fun resetEvents() {
        watchlistTiles.clear()
        currentPage = 1
    }

    private fun loadEvents() {
        val observable = eventsSource()
            .compose(SchedulerFactory.create())
            .doOnSubscribe(Consumer { getEventsStateSubject.onNext(UiState.Loading) })
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                getEventsStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                getEventsStateSubject.onNext(UiState.Offline)
            }
            .subscribe(::handleGetEventsResponse)

        observable.addToComposite(disposables)
    }

    override fun markInitialized() {
        loadEvents()
        super.markInitialized()
    }

    fun loadMoreEvents(){
        // Calls are ignored while a page request is in flight; the success handler and both error
        // handlers clear the flag again, so a failed page can be retried.
        if (isLoadingMore) {
            return
        }

        // Example: with currentPage 1 and lastPage 3, pages 2 and then 3 are fetched, and the next
        // call computes 4 and stops here.
        val nextPage = currentPage + 1
        if (nextPage > paginationMetadata.lastPage) {
            return
        }

        isLoadingMore = true

        val observable = eventsSource(nextPage)
            .compose(SchedulerFactory.create())
            .doOnSubscribe(Consumer { loadMoreEventsStateSubject.onNext(UiState.Loading) })
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                isLoadingMore = false
                loadMoreEventsStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                isLoadingMore = false
                loadMoreEventsStateSubject.onNext(UiState.Offline)
            }
            .subscribe(::handleLoadMoreEventsResponse)

        observable.addToComposite(disposables)
    }

    fun refreshEvents(){
        loadEvents()
    }

    fun setEventDateDisplayType(dateDisplayType: EventDateDisplayType){
        eventDateDisplayTypeService.setEventDateDisplayType(dateDisplayType)
    }

    private fun handleLoadMoreEventsResponse(response: WatchlistResponse) {
        isLoadingMore = false
        watchlistTiles.addAll(response.watchlist)
        paginationMetadata = response.meta
        response.links
        // currentPage only advances once a page arrives, so a page that failed is requested again
        // on the next call.
        currentPage++

        loadMoreEventsStateSubject.onNext(UiState.Done)
    }

    private fun handleGetEventsResponse(response: WatchlistResponse) {
        // The list is cleared only when the new first page arrives, so a refresh keeps the old
        // tiles until then; it also resets currentPage to 1.
        resetEvents()
        watchlistTiles.addAll(response.watchlist)
        paginationMetadata = response.meta
        response.links
        getEventsStateSubject.onNext(UiState.Done)
    }

    /**
     * A null page is passed for the first load. The facade methods take the page first and the
     * issuer id second; the watchlist service takes them the other way round. An unknown issuer
     * type yields an error Single, which goes through the caller's error handlers.
     */
    private fun eventsSource(nextPage: Int? = null): Single<WatchlistResponse> {
        return when (IssuerType.from(issuerType)) {
            IssuerType.COMPANY -> networkManager.getCompaniesFollowing(nextPage, issuerId)
            IssuerType.STARTUP -> watchlistService.getStartupEvents(issuerId, nextPage)
            IssuerType.FUND -> watchlistService.getFundEvents(issuerId, nextPage)
            IssuerType.FUND_MANAGER -> networkManager.getFundManagerWatchlist(nextPage, issuerId)
            else -> Single.error(Exception("No issuer data"))
        }
    }
}
