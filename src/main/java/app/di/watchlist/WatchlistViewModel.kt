/*
 * Holds the watchlist screen state by loading paged watchlist results from the API with the
 * current search text and filter settings. A first-page load replaces the list, and each later
 * page is appended to it. Filter changes, search edits, follow-state refreshes and qualifying
 * watchlist tab clicks all lead to refreshFirstPage, which reloads page one and then asks the view
 * to scroll up. Results and progress go out on two state streams, one for the whole list and one
 * for load-more. Push badge counts are forwarded only while no search or filter is active, and
 * every subscription goes into the inherited disposables.
 */
package app.di.watchlist

import ui.base.viewmodel.BaseViewModel
import app.main.MainTab
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api.ApiServiceFacade
import app.network.api.UiState
import com.lanvilor.android.network.helpers.EventDatePreferences
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist
import com.lanvilor.android.network.model.companies.filters.toAdHoc
import com.lanvilor.android.network.model.companies.filters.toAttachments
import com.lanvilor.android.network.model.companies.filters.toPublicity
import com.lanvilor.android.network.model.companies.filters.toRelations
import com.lanvilor.android.network.model.companies.filters.toSortType
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.push.PushBadgeCounter
import com.lanvilor.android.ui.main.BottomNavTabClicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import app.rx.handleNetworkErrorMaybe

class WatchlistViewModel(
    private val networkManager: ApiServiceFacade,
    private val filterManager: FilterManagerWatchlist,
    private val bottomNavBarActiveTabClickedNotifier: BottomNavTabClicks,
    private val badgeCountNotifier: PushBadgeCounter,
    private val refreshAfterCompanyFollowedStateChangedNotifier: RefreshTrigger
) :
    BaseViewModel() {

    /**
     * Set only from a response, so loadNextPage must not run before a first page has arrived;
     * reading this lateinit property earlier throws.
     */
    lateinit var paginationMetadata: Meta
    var watchlistTiles: MutableList<WatchlistTile> = mutableListOf()
        private set
    var searchText = ""
        private set
    /**
     * The last page merged into watchlistTiles; reset to 1 on replacement and raised by one per
     * appended page.
     */
    private var currentPage = 1
    /**
     * Guards against overlapping next-page requests; every outcome of a next-page request and
     * every first-page load clears it again.
     */
    private var loadingNextPage = false
    /**
     * Holds only next-page requests, so a first-page load can cancel a pending append.
     */
    private var nextPageDisposable: Disposable? = null
    private val eventDateDisplayTypeService: EventDatePreferences = EventDatePreferences.getInstance()

    var showSpinner = false
    /**
     * Starts at Done so a new subscriber gets a state at once, and later subscribers get the
     * latest one replayed.
     */
    private val watchlistStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    /**
     * Load-more states are not replayed, so only a subscriber present at emission time sees them.
     */
    private val loadMoreStateSubject = PublishSubject.create<UiState>()
    /**
     * Has no initial value, so nothing is shown until a push count passes the filter check.
     */
    private val showNewPublicationsSubject = BehaviorSubject.create<Int>()
    private val clearSearchSubject = PublishSubject.create<Unit>()
    private val scrollUpSubject = PublishSubject.create<Unit>()

    override fun markInitialized() {
        // Launch first page call
        loadPage()
        bindNotifiers()
        subscribeToFilterRefresh()
        super.markInitialized()
    }

    private fun subscribeToFilterRefresh() {
        // Debounced by 500 ms, so several filter changes in quick succession trigger only one
        // reload once they stop.
        filterManager
            .refreshSubject
            .compose(SchedulerFactory.create())
            .debounce(
                500L,
                TimeUnit.MILLISECONDS
            )
            .subscribe {
                refreshFirstPage()
            }
            .addToComposite(disposables)
    }

    private fun onTabClicked(tab: MainTab) {
        when (tab) {
            MainTab.Watchlist -> {
                // Filters are cleared in both branches; with a search active, the view is asked to
                // clear the search instead of reloading here.
                filterManager.resetAll()
                if (searchText.isEmpty()) {
                    refreshFirstPage()
                } else {
                    clearSearchSubject.onNext(Unit)
                }
            }
            else -> {
            }
        }
    }

    private fun clearBadgeIfEmpty() {
        // The badge is reset only when the list just loaded was neither searched nor filtered.
        if (searchText.isEmpty() && filterManager.totalCount == 0) {
            badgeCountNotifier.resetWatchlistPushCount()
        }
    }

    private fun isUnfilteredAndEmpty(): Boolean {
        return searchText.isEmpty() && filterManager.totalCount == 0
    }

    private fun bindNotifiers() {
        // Bind push notifier, show labels only if no filters are active
        badgeCountNotifier.watchlistPushCountObservable
            .compose(SchedulerFactory.create())
            .subscribe {
                if (isUnfilteredAndEmpty()) {
                    showNewPublicationsSubject.onNext(it)
                }
            }
            .addToComposite(disposables)

        // Bind bottom navigation click notifier
        bottomNavBarActiveTabClickedNotifier.clicks.withLatestFrom(
            badgeCountNotifier.watchlistPushCountObservable,
            TabBadgeCombiner()
        )
            .compose(SchedulerFactory.create())
            .doOnError(ErrorLogger())
            .filter(PositiveCountFilter())
            .subscribe {
                onTabClicked(it.first)
            }
            .addToComposite(disposables)

        // Reloads page one and scrolls up whenever a company's followed state is reported as
        // changed.
        refreshAfterCompanyFollowedStateChangedNotifier.observeRefresh()
            .compose(SchedulerFactory.create())
            .subscribe {
                refreshFirstPage()
            }
            .addToComposite(disposables)
    }

    /**
     * Uses isBlank, so a whitespace-only search counts as no query here, while the other checks
     * use isEmpty.
     */
    fun hasContentOrQuery() = filterManager.totalCount > 0 || !searchText.isBlank()
    fun setDateDisplayType(dateDisplayType: EventDateDisplayType) =
        eventDateDisplayTypeService.setEventDateDisplayType(dateDisplayType)

    fun observeDateDisplayType(): Observable<EventDateDisplayType> =
        eventDateDisplayTypeService.observeEventDateDisplayType().toObservable()

    fun observeClearSearch(): Observable<Unit> = clearSearchSubject.hide()

    fun observeWatchlistState(): Observable<UiState> = watchlistStateSubject.hide()
    fun observeLoadMoreState(): Observable<UiState> = loadMoreStateSubject.hide()
    fun observeScrollUp(): Observable<Unit> = scrollUpSubject.hide()
    fun observeShowNewPublications(): Observable<Int> = showNewPublicationsSubject.hide()

    fun refreshFirstPage() {
        // The scroll-up is sent only after a successful response has replaced the list.
        loadPage { scrollUpSubject.onNext(Unit) }
    }

    fun loadNextPage() {
        if (loadingNextPage) {
            return
        }
        // For example, with currentPage 3 and lastPage 3, nextPage is 4 and the call returns
        // without a request.
        val nextPage = currentPage + 1
        val lastPage = paginationMetadata.lastPage
        if (nextPage > lastPage) {
            return
        }
        // Set before the request is built so that a second call made while this one is pending
        // returns early.
        loadingNextPage = true
        loadPage(nextPage)
    }

    fun loadFirstPage() {
        loadPage()
    }

    fun onSearchTextChanged(newText: String) {
        searchText = newText
        refreshFirstPage()
    }

    /**
     * Page one resets the counter and replaces the list rather than merging into it.
     */
    private fun replaceWithFirstPage(response: WatchlistResponse) {
        currentPage = 1
        paginationMetadata = response.meta
        response.links // Not needed
        watchlistTiles = response.watchlist.toMutableList()
        clearBadgeIfEmpty()
        if (watchlistTiles.isEmpty()) {
            watchlistStateSubject.onNext(UiState.Empty)
        } else {
            watchlistStateSubject.onNext(UiState.Done)
        }
    }

    private fun appendPage(response: WatchlistResponse) {
        loadingNextPage = false
        paginationMetadata = response.meta
        response.links // Not needed
        // After page 2 is appended, currentPage becomes 2, so the next loadNextPage asks for page
        // 3.
        currentPage += 1
        watchlistTiles.addAll(response.watchlist)
        loadMoreStateSubject.onNext(UiState.Done)
    }

    /**
     * A null nextPage means a first-page load; any number means an append to the existing list.
     */
    fun loadPage(nextPage: Int? = null, onSuccess: (() -> Unit)? = null) {
        if (nextPage == null) {
            // Cancels a pending append so an older page cannot be added after the list has been
            // replaced.
            nextPageDisposable?.dispose()
            loadingNextPage = false
        }
        networkManager.searchWatchlist(
            page = nextPage,
            search = searchText,
            sortType = filterManager.toSortType().value,
            adHoc = filterManager.toAdHoc(),
            attachmentType = filterManager.toAttachments(),
            withRelation = filterManager.toRelations(),
            publicity = filterManager.toPublicity()
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                if (nextPage == null) {
                    watchlistStateSubject.onNext(UiState.Loading)
                } else {
                    loadMoreStateSubject.onNext(UiState.Loading)
                }
            }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                if (nextPage == null) {
                    watchlistStateSubject.onNext(UiState.Error)
                } else {
                    loadMoreStateSubject.onNext(UiState.Error)
                }
                loadingNextPage = false
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                if (nextPage == null) {
                    watchlistStateSubject.onNext(UiState.Offline)
                } else {
                    loadMoreStateSubject.onNext(UiState.Offline)
                }
                loadingNextPage = false
            }
            .subscribe({ response ->
                if (nextPage == null) {
                    replaceWithFirstPage(response)
                } else {
                    appendPage(response)
                }
                onSuccess?.invoke()
            }, {
                watchlistStateSubject.onNext(UiState.Error)
            })
            .also { if (nextPage != null) nextPageDisposable = it }
            .addToComposite(disposables)
    }

    private class ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            timber.log.Timber.e(e)
        }
    }

    private class PositiveCountFilter : Predicate<Pair<MainTab, Int>> {
        override fun test(it: Pair<MainTab, Int>): Boolean {
            // For example, (Watchlist, 0) is dropped and (Watchlist, 3) passes.
            return it.second > 0
        }
    }

    private class TabBadgeCombiner : BiFunction<MainTab, Int, Pair<MainTab, Int>> {
        override fun apply(typeClicked: MainTab, badgeCount: Int): Pair<MainTab, Int> {
            return typeClicked to badgeCount
        }
    }
}
