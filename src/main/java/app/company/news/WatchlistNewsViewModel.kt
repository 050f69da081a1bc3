/*
 * Loads a paged news list for one watchlist issuer and reports its progress to the UI.
 * markInitialized and refreshNews fetch the first page through loadNews, which replaces the tile
 * list. loadMoreNews fetches the page after currentPage and appends it. Each path sends Loading
 * and then Done, Error or Offline on its own BehaviorSubject, so the full-list state and the
 * load-more state are observed separately. issuerId and issuerTypeName must be set before
 * initialization, because fetchNewsPage picks the endpoint from them.
 */
package app.company.news

import app.main.util.addToComposite
import app.rx.handleNetworkErrorMaybe
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api.ApiServiceFacade
import app.network.api.UiState
import app.network.api2.WatchlistApi
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class WatchlistNewsViewModel(private val networkManager: ApiServiceFacade, private val watchlistService: WatchlistApi) : BaseViewModel() {

    /**
     * Replaced after every successful fetch; its lastPage is the upper bound that loadMoreNews
     * checks.
     */
    lateinit var paginationMetadata: Meta
    private val watchlistTiles = mutableListOf<WatchlistTile>()
    /**
     * Starts as Content so that a subscriber gets a state at once, before any request runs.
     */
    private val newsStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Content)
    private val loadMoreNewsStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Content)
    /**
     * Stops loadMoreNews from starting overlapping page requests; it is cleared on success and on
     * both error paths.
     */
    private var loading: Boolean = false
    /**
     * Page of the newest response; it is 1 after a fresh load, because the first fetch sends no
     * page number.
     */
    private var currentPage: Int = 1
    var issuerId: Int = 0
    var issuerTypeName: String = ""

    /**
     * Returns the backing list itself, so callers see later appends and clears.
     */
    fun getWatchlistTiles() = watchlistTiles

    fun getNewsState(): Observable<UiState> = newsStateSubject.hide()

    fun getLoadMoreNewsState(): Observable<UiState> = loadMoreNewsStateSubject.hide()

    /**
     * Starts the first page fetch, then lets the base class mark itself initialized.
     */
    override fun markInitialized() {
        loadNews()
        super.markInitialized()
    }

    fun loadMoreNews() {
        if (loading) return
        // With currentPage 2 and lastPage 3, page 3 is requested; at currentPage 3, nextPage 4
        // exceeds lastPage and nothing happens.
        val nextPage = currentPage + 1
        // Needs a page to have arrived first, since paginationMetadata is assigned only in
        // replaceNews and appendNews.
        if (nextPage > paginationMetadata.lastPage) return
        loading = true
        fetchNewsPage(nextPage)
                .compose(SchedulerFactory.create())
                .doOnSubscribe(Consumer<Disposable> { loadMoreNewsStateSubject.onNext(UiState.Loading) })
                .handleNonNetworkErrorSingle { Timber.e(it); loading = false; loadMoreNewsStateSubject.onNext(UiState.Error) }
                .handleNetworkErrorMaybe { Timber.e(it); loading = false; loadMoreNewsStateSubject.onNext(UiState.Offline) }
                .subscribe(Consumer { appendNews(it) }).addToComposite(disposables)

    }

    /**
     * Sends no page number; the old tiles stay until a successful response replaces them.
     */
    fun refreshNews() = loadNews()

    /**
     * Called only from replaceNews, so the list is emptied only after new data has arrived.
     */
    private fun resetNewsList() {
        watchlistTiles.clear()
        currentPage = 1
    }

    private fun loadNews() {
        fetchNewsPage()
                .compose(SchedulerFactory.create())
                .doOnSubscribe(Consumer<Disposable> { newsStateSubject.onNext(UiState.Loading) })
                .handleNonNetworkErrorSingle { Timber.e(it); newsStateSubject.onNext(UiState.Error) }
                .handleNetworkErrorMaybe { Timber.e(it); newsStateSubject.onNext(UiState.Offline) }
                .subscribe(Consumer { replaceNews(it) }).addToComposite(disposables)
    }

    private fun replaceNews(it: WatchlistResponse) {
        resetNewsList()
        watchlistTiles.addAll(it.watchlist)
        paginationMetadata = it.meta
        val links = it.links
        newsStateSubject.onNext(UiState.Done)
    }

    /**
     * currentPage advances only here, on success, so a failed load-more retries the same page next
     * time.
     */
    private fun appendNews(it: WatchlistResponse) {
        loading = false
        watchlistTiles.addAll(it.watchlist)
        paginationMetadata = it.meta
        val links = it.links
        currentPage++
        loadMoreNewsStateSubject.onNext(UiState.Done)

    }

    /**
     * A null page is passed through for the first load; an unmatched issuer type yields an error
     * Single instead of throwing, so the callers' error handlers receive it.
     */
    private fun fetchNewsPage(page: Int? = null): Single<WatchlistResponse> {
        return when (IssuerType.from(issuerTypeName)) {
            IssuerType.FUND -> watchlistService.getFundNews(issuerId, page)
            IssuerType.FUND_MANAGER -> networkManager.removeFundManagerFromWatchlist(page, issuerId)
            IssuerType.COMPANY -> networkManager.getCompanyWatchlist(page, issuerId)
            IssuerType.STARTUP -> watchlistService.getStartupNews(issuerId, page)
            else -> Single.error(Exception("No issuer data"))
        }
    }
}
