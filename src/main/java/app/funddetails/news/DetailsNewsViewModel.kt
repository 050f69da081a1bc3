/*
 * Loads news tiles for one fund or startup page by page and reports the progress of each load as
 * UiState through two streams: one for the first page or a refresh, and one for appending further
 * pages. Both requests are built by newsSource and passed through SchedulerUtils.ioToMain(). The
 * success handlers then update the shared tiles list, currentPage and paginationMetadata before
 * emitting Done. A first-page response replaces the list and resets the page to 1, while a later
 * page is appended to it. loadMoreNews reads paginationMetadata, so a first page must have
 * succeeded before it is called.
 */
package app.funddetails.news

import app.main.util.addToComposite
import app.rx2.SchedulerUtils
import app.network.api.UiState
import app.network.api2.WatchlistApi
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class DetailsNewsViewModel(
    private val watchlistService: WatchlistApi,
    private val newsSource: NewsSource?
) : BaseViewModel() {

    /**
     * BehaviorSubject replays its latest state to each new subscriber, so a view that subscribes
     * after a load has finished still receives the result.
     */
    private val getNewsStateSubject: BehaviorSubject<UiState> =
        BehaviorSubject.createDefault<UiState>(UiState.Done)
    private val loadMoreNewsStateSubject: BehaviorSubject<UiState> =
        BehaviorSubject.createDefault<UiState>(UiState.Done)

    /**
     * The fragment reads this list when a Done state arrives, and only the two response handlers
     * change it.
     */
    val tiles: MutableList<WatchlistTile> = mutableListOf()
    private var currentPage = 1
    private var isLoadingMore = false

    lateinit var paginationMetadata: Meta

    override fun markInitialized() {
        loadFirstPage()
        super.markInitialized()
    }

    fun getNewsStateObservable(): Observable<UiState> =
        getNewsStateSubject.hide()

    fun loadMoreNewsStateObservable(): Observable<UiState> =
        loadMoreNewsStateSubject.hide()

    fun refreshNews() {
        loadFirstPage()
    }

    /**
     * Example: with currentPage 2 and lastPage 3, it asks for page 3; once that succeeds,
     * currentPage becomes 3, and the next call returns at the lastPage check without making a
     * request.
     */
    fun loadMoreNews() {
        // Calls made while a page request is in flight are ignored; the flag is cleared on success
        // and in both error lambdas, so a failed page can be retried.
        if (isLoadingMore) return
        val nextPage = currentPage + 1
        if (nextPage > paginationMetadata.lastPage) return

        isLoadingMore = true
        newsSource(nextPage)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe {
                loadMoreNewsStateSubject.onNext(UiState.Loading)
            }
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                isLoadingMore = false
                loadMoreNewsStateSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                isLoadingMore = false
                loadMoreNewsStateSubject.onNext(UiState.Offline)
            }
            .subscribe(::handleLoadMoreNewsResponse)
            .addToComposite(disposables)
    }

    private fun loadFirstPage() {
        // A null page asks for the first page.
        newsSource(null)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe {
                getNewsStateSubject.onNext(UiState.Loading)
            }
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                getNewsStateSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                getNewsStateSubject.onNext(UiState.Offline)
            }
            .subscribe(::handleGetNewsResponse)
            .addToComposite(disposables)
    }

    private fun resetPagination() {
        tiles.clear()
        currentPage = 1
    }

    private fun handleGetNewsResponse(newsTilesResponse: WatchlistResponse) {
        // Clearing here, only on success, keeps the old tiles in the list if a refresh fails.
        resetPagination()
        tiles.addAll(newsTilesResponse.watchlist)
        paginationMetadata = newsTilesResponse.meta
        newsTilesResponse.links
        getNewsStateSubject.onNext(UiState.Done)
    }

    private fun handleLoadMoreNewsResponse(newsTilesResponse: WatchlistResponse) {
        isLoadingMore = false
        tiles.addAll(newsTilesResponse.watchlist)
        paginationMetadata = newsTilesResponse.meta
        newsTilesResponse.links
        currentPage++
        loadMoreNewsStateSubject.onNext(UiState.Done)
    }

    /**
     * With no source, Single.never() neither emits nor fails, so the state stays at Loading.
     */
    private fun newsSource(page: Int?): Single<WatchlistResponse> =
        when (newsSource) {
            is NewsSource.Fund -> watchlistService.getFundNews(newsSource.sourceId, page)
            is NewsSource.Startup -> watchlistService.getStartupNews(newsSource.sourceId, page)
            else -> Single.never()
        }
}
