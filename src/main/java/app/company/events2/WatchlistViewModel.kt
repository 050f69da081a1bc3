/*
 * Loads a fund's or a startup's watchlist page by page and keeps the accumulated tiles in memory
 * for the UI. The first page is fetched when the model is marked initialized or refreshed, and it
 * replaces the list. loadMore appends later pages until the server's last page is reached. Each
 * path reports progress on its own state subject. loadMore needs a first page to have arrived,
 * because paginationMetadata is lateinit and reading it earlier throws.
 */
package app.company.events2

import app.main.util.addToComposite
import app.rx.handleNetworkErrorMaybe
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api.UiState
import app.network.api2.WatchlistApi
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.helpers.EventDatePreferences
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class WatchlistViewModel(
    private val watchlistService: WatchlistApi,
    private val source: WatchlistSource
) : BaseViewModel() {
    /**
     * Both subjects start at Done, so a subscriber sees an idle state before any load, and each
     * new subscriber receives the latest value.
     */
    private val getEventsStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Done)
    private val loadMoreEventsStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Done)

    private val eventDateDisplayTypeService = EventDatePreferences.getInstance()
    lateinit var paginationMetadata: Meta
    /**
     * page is the last page number taken into the list; clearWatchlist resets it to 1 and
     * appendPage increments it only after a successful response.
     */
    private var page = 1
    /**
     * Blocks overlapping load-more requests; it is cleared on success and on both error paths.
     */
    private var loadingMore = false

    private val watchlist = mutableListOf<WatchlistTile>()

    fun observeEventDateDisplayType(): Observable<EventDateDisplayType> = eventDateDisplayTypeService.observeEventDateDisplayType().toObservable()

    /**
     * Returns the same mutable list behind a read-only type, so callers see later appends and
     * clears.
     */
    fun getWatchlist(): List<WatchlistTile> = watchlist

    fun observeEventsState(): Observable<UiState> = getEventsStateSubject.hide()

    fun observeLoadMoreEventsState(): Observable<UiState> = loadMoreEventsStateSubject.hide()

    override fun markInitialized() {
        loadFirstPage()
        super.markInitialized()
    }

    fun loadMore() {
        if (loadingMore) {
            return
        }

        // For example, with page 2 and lastPage 3, nextPage is 3 and is requested; once page
        // reaches 3, nextPage 4 exceeds lastPage and the call does nothing.
        val nextPage = page + 1
        if (nextPage > paginationMetadata.lastPage) {
            return
        }

        // Set before subscribing, so a second call made while the request is running returns
        // early.
        loadingMore = true

            eventsSource(nextPage)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { loadMoreEventsStateSubject.onNext(UiState.Loading) }
                .handleNonNetworkErrorSingle {
                    Timber.e(it)
                    loadingMore = false
                    loadMoreEventsStateSubject.onNext(UiState.Error)
                }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    loadingMore = false
                    loadMoreEventsStateSubject.onNext(UiState.Offline)
                }
                .subscribe(::appendPage).addToComposite(disposables)
    }

    fun refresh() {
        loadFirstPage()
    }

    fun setDateDisplayType(dateDisplayType: EventDateDisplayType) {
        eventDateDisplayTypeService.setEventDateDisplayType(dateDisplayType)
    }

    /**
     * Failures here go only to the events state and leave the current list in place, since
     * clearing happens only once a response arrives.
     */
    private fun loadFirstPage() {
            eventsSource(null)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { getEventsStateSubject.onNext(UiState.Loading) }
                .handleNonNetworkErrorSingle {
                    Timber.e(it)
                    getEventsStateSubject.onNext(UiState.Error)
                }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    getEventsStateSubject.onNext(UiState.Offline)
                }
                .subscribe(::applyFirstPage).addToComposite(disposables)
    }

    /**
     * Replaces the list instead of appending, and resets page to 1 through clearWatchlist, so a
     * refresh restarts pagination from the top.
     */
    private fun applyFirstPage(response: WatchlistResponse) {
        clearWatchlist()
        watchlist.addAll(response.watchlist)
        paginationMetadata = response.meta
        response.links
        getEventsStateSubject.onNext(UiState.Done)
    }

    /**
     * Clears the guard first so loadMore can run again, and advances page only once the data has
     * arrived.
     */
    private fun appendPage(response: WatchlistResponse) {
        loadingMore = false

        watchlist.addAll(response.watchlist)
        paginationMetadata = response.meta
        response.links
        page += 1
        loadMoreEventsStateSubject.onNext(UiState.Done)
    }

    private fun clearWatchlist() {
        watchlist.clear()
        page = 1
    }

    // A null page number requests the first page.
    private fun eventsSource(pageNumber: Int?): Single<WatchlistResponse> {
        // source is fixed at construction, so every call picks the same endpoint and passes the
        // same id.
        return when (source) {
            is WatchlistSource.Fund -> watchlistService.getFundEvents(source.getId(), pageNumber)
            is WatchlistSource.Startup -> watchlistService.getStartupEvents(source.getId(), pageNumber)
            else -> Single.never()
        }
    }
}
