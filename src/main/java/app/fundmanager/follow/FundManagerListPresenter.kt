/*
 * Backs a paged, filtered, searchable list of fund managers and the follow actions on it.
 * fetchFundManagers reads every filter from FilterManagerFunds and requests one page. A first page
 * replaces the list and a later page is appended, with progress reported on separate streams for
 * the whole list and for load-more. Filter changes, new search text and markInitialized all lead
 * to a first-page fetch, while loadNextPage steps forward using the pagination metadata of the
 * last response. Follow and unfollow calls publish states through the shared
 * FundManagerFollowingStateStore, and this presenter listens to that store to keep the followed
 * flags in its own list in step.
 */
package app.fundmanager.follow

import ui.base.viewmodel.BaseViewModel
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import app.main.util.addToComposite
import app.main.util.randomNumber
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.companies.filters.RangeType
import com.lanvilor.android.network.model.companies.filters.active
import com.lanvilor.android.network.model.companies.filters.openClose
import com.lanvilor.android.network.model.companies.filters.passive
import com.lanvilor.android.network.model.companies.filters.toAssetClasses
import com.lanvilor.android.network.model.companies.filters.toContinents
import com.lanvilor.android.network.model.companies.filters.toCountries
import com.lanvilor.android.network.model.companies.filters.toCurrencies
import com.lanvilor.android.network.model.companies.filters.toFundTypes
import com.lanvilor.android.network.model.companies.filters.toRelations
import com.lanvilor.android.network.model.companies.filters.toTradingFrequencies
import com.lanvilor.android.network.model.fundmanagers.FundManager
import com.lanvilor.android.network.model.fundmanagers.FundManagersResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class FundManagerListPresenter(
        private val networkManager: ApiServiceFacade,
        private val filterManagerFundManagers: FilterManagerFunds,
        private val fundManagerFollowingStateChangedNotifier: FundManagerFollowingStateStore
): BaseViewModel() {

    /**
     * Set only by loadNextPage, so at most one next-page request runs at a time; first-page
     * fetches neither check nor set it. It is cleared when a page is appended or discarded, or
     * when either error handler runs.
     */
    private var loadingInProgress = false

    /**
     * Assigned only from a response, in replaceFundManagers or appendFundManagers, so loadNextPage
     * reads the last page count the server reported.
     */
    lateinit var paginationMetadata: Meta
    /**
     * Being a BehaviorSubject that starts at Done, it replays the latest whole-list state to each
     * new observer.
     */
    private val getFundManagersStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    /**
     * A PublishSubject, so an observer sees only the load-more states emitted after it subscribes.
     */
    private val loadMoreFundManagersStateSubject: PublishSubject<UiState> = PublishSubject.create()
    private val followAllSubject = PublishSubject.create<UiState>()
    private val followAllVisibilitySubject = BehaviorSubject.createDefault(false)
    private val scrollUpSubject = PublishSubject.create<Unit>()
    private val changeFundManagerFollowingStateSubject = BehaviorSubject.create<FundManagerFollowingState>()

    private var currentPage = 1

    /**
     * Sent with every list request and with follow-all. It is regenerated on each non-reset fetch,
     * which lets a next-page response started under an older id be recognised when it arrives.
     */
    private var defaultFilterId = randomNumber()

    private var searchText: String = ""

    private val fundManagers = ArrayList<FundManager>()

    fun observeChangeFollowingState(): Observable<FundManagerFollowingState> = changeFundManagerFollowingStateSubject.hide()

    fun getFollowAllSubject(): Observable<UiState> = followAllSubject.hide()

    fun getFollowAllVisibilitySubject(): Observable<Boolean> = followAllVisibilitySubject.hide()

    fun getFundManagers(): MutableList<FundManager> {
        return fundManagers
    }

    fun observeFundManagersState(): Observable<UiState> {
        return getFundManagersStateSubject.hide()
    }

    fun getSearchText(): String {
        return searchText
    }

    fun observeLoadMoreState(): Observable<UiState> {
        return loadMoreFundManagersStateSubject.hide()
    }

    fun observeScrollUp(): Observable<Unit> {
        return scrollUpSubject.hide()
    }

    fun loadNextPage() {
        if (loadingInProgress) {
            return
        }
        // Example: with currentPage 2 and lastPage 3, page 3 is fetched; on the next call nextPage
        // is 4, which is more than 3, so nothing happens.
        val nextPage = currentPage + 1
        if (nextPage > paginationMetadata.lastPage) {
            return
        }
        loadingInProgress = true
        // reset = true keeps defaultFilterId, so the next page is requested under the same id as
        // the list it extends and passes the id check when it returns.
        fetchFundManagers(nextPage, true)
    }

    private fun clearFundManagers() {
        fundManagers.clear()
        currentPage = 1
    }

    private fun loadFirstPage() {
        // page stays null, so this is a first-page fetch that replaces the list. The callback then
        // asks the view to scroll to the top once the new results are in.
        fetchFundManagers(callback = {
            scrollUpSubject.onNext(Unit)
        })
    }

    private fun observeFilterChanges() {
        // Because of the debounce, a burst of filter changes less than 500 ms apart triggers one
        // reload, 500 ms after the last change.
        filterManagerFundManagers.refreshSubject
                .compose(SchedulerFactory.create())
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe({ loadFirstPage() })
                .addToComposite(disposables)
    }

    private fun observeFollowingChanges() {
        fundManagerFollowingStateChangedNotifier.observeState()
                .compose(SchedulerFactory.create())
                .subscribe {
                    // Only Pending carries a followed value, so it is the only state that changes
                    // the local list; every state is still forwarded below so the view can show
                    // progress.
                    if (it is FundManagerFollowingState.Pending) {
                        updateFundManagerFollowed(it.code, it.followed)
                    }
                    changeFundManagerFollowingStateSubject.onNext(it)
                }
                .addToComposite(disposables)
    }

    override fun markInitialized() {
        // The initial first-page fetch starts before the filter and following streams are
        // subscribed, and the base class is marked initialized last.
        fetchFundManagers()
        observeFilterChanges()
        observeFollowingChanges()
        super.markInitialized()
    }

    fun setSearchText(newText: String) {
        searchText = newText
        loadFirstPage()
    }

    private fun replaceFundManagers(response: FundManagersResponse) {
        // Clearing also resets currentPage to 1, so paging restarts from the new first page.
        clearFundManagers()
        fundManagers.addAll(response.fundManagers)
        paginationMetadata = response.meta
        response.links
        // Empty is emitted separately from Done so the view can tell "no results" apart from a
        // filled list.
        if (fundManagers.isEmpty()) {
            getFundManagersStateSubject.onNext(UiState.Empty)
        } else {
            getFundManagersStateSubject.onNext(UiState.Done)
        }

    }

    private fun appendFundManagers(response: FundManagersResponse) {
        loadingInProgress = false
        fundManagers.addAll(response.fundManagers)
        paginationMetadata = response.meta
        response.links
        // currentPage advances only after a page has been added, so loadNextPage counts from pages
        // actually received.
        currentPage++
        loadMoreFundManagersStateSubject.onNext(UiState.Done)
    }

    fun fetchFundManagers(page: Int? = null, reset: Boolean = false, callback: (() -> Unit)? = null) {
        if (!reset) {
            // Example: a filter change moves the id from A to B while a page-2 request made under
            // A is still in flight. When that request returns, A no longer equals B and the page
            // is discarded.
            defaultFilterId = randomNumber()
        }
        // Captured now so the check at response time compares the id used for this request against
        // whatever the id has become since.
        val requestFilterId = defaultFilterId
        val countries = filterManagerFundManagers.toCountries()
        val currencies = filterManagerFundManagers.toCurrencies()
        val assetClasses = filterManagerFundManagers.toAssetClasses()
        val fundTypes = filterManagerFundManagers.toFundTypes()
        val continents = filterManagerFundManagers.toContinents()
        val relations = filterManagerFundManagers.toRelations()

        val managementFeeFrom = filterManagerFundManagers.getValue(FilterType.MANAGEMENT_FEE, RangeType.FROM)
        val managementFeeTo = filterManagerFundManagers.getValue(FilterType.MANAGEMENT_FEE, RangeType.TO)
        val performanceFeeFrom = filterManagerFundManagers.getValue(FilterType.PERFORMANCE_FEE, RangeType.FROM)
        val performanceFeeTo = filterManagerFundManagers.getValue(FilterType.PERFORMANCE_FEE, RangeType.TO)
        // Durations are rounded to whole months, for example 5.6 becomes 6; an unset value passes
        // through as null.
        val durationFromMonths = filterManagerFundManagers.getValue(FilterType.DURATION, RangeType.FROM)?.roundToInt()
        val durationToMonths = filterManagerFundManagers.getValue(FilterType.DURATION, RangeType.TO)?.roundToInt()
        val active = filterManagerFundManagers.active()
        val passive = filterManagerFundManagers.passive()
        val tradingFrequencies = filterManagerFundManagers.toTradingFrequencies()
        val openClose = filterManagerFundManagers.openClose()

        networkManager.getFundManagers(page, searchText,
                currencies, assetClasses, fundTypes, continents, countries, relations,
                null, defaultFilterId, managementFeeFrom, managementFeeTo, performanceFeeTo, performanceFeeFrom,
                durationFromMonths, durationToMonths, passive, active,
                tradingFrequencies, openClose
        )
                .doOnSuccess { response ->
                    // "Follow all" is offered only with more than one applied filter and results not yet all followed
                    val filterCount = filterManagerFundManagers.getAppliedFiltersSize()
                    followAllVisibilitySubject.onNext(filterCount > 1 && response.fundManagers.isNotEmpty() && !response.meta.isFollowingAll)
                }
                .compose(SchedulerFactory.create())
                .doOnSubscribe {
                    // A null page selects the whole-list stream and any page number selects the
                    // load-more stream. Both error handlers repeat the same choice.
                    if (page == null) {
                        getFundManagersStateSubject.onNext(UiState.Loading)
                    } else {
                        loadMoreFundManagersStateSubject.onNext(UiState.Loading)
                    }
                }
                .handleNonNetworkErrorSingle { Timber.e(it)
                    if (page == null) {
                        getFundManagersStateSubject.onNext(UiState.Error)
                    } else {
                        loadMoreFundManagersStateSubject.onNext(UiState.Error)
                    }
                    // Clearing the flag lets loadNextPage try the same page again after a failure.
                    loadingInProgress = false
                }
                .handleNetworkErrorMaybe { Timber.e(it)
                    if (page == null) {
                        getFundManagersStateSubject.onNext(UiState.Offline)
                    } else {
                        loadMoreFundManagersStateSubject.onNext(UiState.Offline)

                    }
                    loadingInProgress = false
                }
                .subscribe({ response ->
                    if (page == null) {
                        // A first page always replaces the list, whatever id was current when it
                        // was requested.
                        replaceFundManagers(response)
                    } else if (requestFilterId == defaultFilterId) {
                        appendFundManagers(response)
                    } else {
                        // A stale next page is dropped, but the flag is cleared and load-more is
                        // marked Done so its loading indicator stops.
                        loadingInProgress = false
                        loadMoreFundManagersStateSubject.onNext(UiState.Done)
                    }
                    // Runs after any successful response, including a discarded page.
                    callback?.invoke()
                }, {
                    // The final error consumer reports on the whole-list stream, whichever page
                    // was requested.
                    getFundManagersStateSubject.onNext(UiState.Error)
                })
                .addToComposite(disposables)
    }

    fun unfollowFundManager(fundManagerId: Int) {
        networkManager.unfollowFundManager(fundManagerId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe {
                    // While the request runs, the store holds Following for this id. A non-network
                    // failure then reports Pending with followed true, and a network failure
                    // reports Unknown.
                    fundManagerFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Following(fundManagerId))
                }
                .handleNonNetworkErrorSingle { Timber.e(it)
                    fundManagerFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Pending(fundManagerId, true))
                }
                .handleNetworkErrorMaybe { Timber.e(it)
                    fundManagerFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Unknown(fundManagerId))
                }
                .subscribe {
                    // On success the local list is updated directly. The Pending state also
                    // reaches observeFollowingChanges, which writes the same false value again.
                    fundManagerFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Pending(fundManagerId, false))
                    updateFundManagerFollowed(fundManagerId, false)
                }
                .addToComposite(disposables)
    }

    /**
     * Acts on the first entry with a matching id; if none is loaded, for example because the
     * manager is on a page not yet fetched, nothing changes.
     */
    private fun updateFundManagerFollowed(code: Int, followed: Boolean) {
        fundManagers.find{ it.id == code}
                ?.let {
                    fundManagers.indexOf(it) to it
                }?.let {
                    // The entry is changed in place, and the index write puts the same object
                    // back, so the list returned by getFundManagers reflects the new flag.
                    it.second.isFollowed = followed
                    it
                }?.also {
                    fundManagers[it.first] = it.second
                }
    }

    fun followFundManager(fundManagerId: Int) {
        networkManager.deleteFundManagerWatch(fundManagerId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe {
                    // States reported to the store: Following while the request runs, NotFollowing
                    // on a non-network failure, Unknown on a network failure, and Pending with
                    // followed true on success.
                    fundManagerFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Following(fundManagerId))
                }
                .handleNonNetworkErrorSingle { Timber.e(it)
                    fundManagerFollowingStateChangedNotifier.updateState(FundManagerFollowingState.NotFollowing(fundManagerId))
                }
                .handleNetworkErrorMaybe { Timber.e(it)
                    fundManagerFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Unknown(fundManagerId))
                }
                .subscribe {
                    fundManagerFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Pending(fundManagerId, true))
                    updateFundManagerFollowed(fundManagerId, true)
                }
                .addToComposite(disposables)
    }

    fun release() {
        with(filterManagerFundManagers) {
            // Sends the current search text and filters with the current defaultFilterId, so
            // follow-all applies to the filter set of the most recent non-reset fetch.
            networkManager.followFundManagers(searchText, toCurrencies(), toAssetClasses(), toFundTypes(), toContinents(),
                    toCountries(), toRelations(), defaultFilterId,
                    getValue(FilterType.MANAGEMENT_FEE, RangeType.FROM), getValue(FilterType.MANAGEMENT_FEE, RangeType.TO),
                    getValue(FilterType.PERFORMANCE_FEE, RangeType.FROM), getValue(FilterType.PERFORMANCE_FEE, RangeType.TO),
                    getValue(FilterType.DURATION, RangeType.FROM)?.roundToInt(), getValue(FilterType.DURATION, RangeType.TO)?.roundToInt(),
                    passive(), active(), toTradingFrequencies(), openClose())
        }
                .compose(SchedulerFactory.create())
                .doOnSubscribe {
                    // followAllSubject is a PublishSubject, so only observers already subscribed
                    // see Loading, Error, Offline or Done.
                    followAllSubject.onNext(UiState.Loading)
                }
                .handleNonNetworkErrorSingle { Timber.e(it)
                    followAllSubject.onNext(UiState.Error)
                }
                .handleNetworkErrorMaybe { Timber.e(it)
                    followAllSubject.onNext(UiState.Offline)
                }
                .subscribe {
                    // The fragment reloads the first page on Done, which also hides the button again.
                    followAllSubject.onNext(UiState.Done)
                }
                .addToComposite(disposables)
    }
}
