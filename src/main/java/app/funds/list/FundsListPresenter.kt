/*
 * Presents a paged, filterable and searchable list of funds for one portfolio and lets the user
 * follow or unfollow single funds or every fund matching the current filters. Each list request
 * reads the current filter values from filterManagerFunds, sends them with searchQuery and
 * pageSize through networkManager, and stores the results in funds. A load that replaces the list
 * reports its progress on fundsState, and a load that adds a page reports on loadMoreFundsState.
 * Follow and unfollow results are published through the shared FundFollowingStateRelay, and this
 * presenter also listens to that relay, so changes made on other screens update the same funds
 * entries. Subscriptions go into disposables only after markInitialized has run.
 */
package app.funds.list

import app.di.watchlist.RefreshTrigger
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.main.util.randomNumber
import app.rx.handleNonNetworkErrorSingle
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
import com.lanvilor.android.network.model.funds.Fund
import com.lanvilor.android.network.model.funds.FundsResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import app.rx.handleNetworkErrorMaybe

/**
 * portfolioId scopes every list and follow-all request, and the two notifiers are shared with
 * other screens, so events published here also reach them.
 */
class FundsListPresenter(
    private val portfolioId: Int,
    private val networkManager: ApiServiceFacade,
    private val filterManagerFunds: FilterManagerFunds,
    val listKey: String?,
    private val fundFollowingStateChangedNotifier: FundFollowingStateRelay,
    private val refreshAfterFundFollowedStateChangedNotifier: RefreshTrigger
) : BaseViewModel() {
    /**
     * Set when a next-page request starts and cleared when it completes or fails, so that repeated
     * scroll triggers start only one page request at a time.
     */
    private var loadingMore = false

    val followAllVisibility: Observable<Boolean>
        get() = followAllVisibilitySubject.hide()

    val fundsState: Observable<UiState>
        get() = getFundsStateSubject.hide()
    val loadMoreFundsState: Observable<UiState>
        get() = loadMoreFundsStateSubject.hide()
    val scrollUp: Observable<Unit>
        get() = scrollUpSubject.hide()
    val changeFundFollowingState: Observable<FundFollowingState>
        get() = changeFundFollowingStateSubject.hide()
    val followAll: Observable<UiState>
        get() = followAllSubject.hide()

    /**
     * A BehaviorSubject with a default, so a view that subscribes late still gets the latest list
     * state, starting with Done before any load.
     */
    private val getFundsStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Done)
    private val loadMoreFundsStateSubject: PublishSubject<UiState> = PublishSubject.create()
    private val followAllSubject: PublishSubject<UiState> = PublishSubject.create()
    private val followAllVisibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val scrollUpSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Created without a default, so subscribers receive nothing until the relay has emitted at
     * least once.
     */
    private val changeFundFollowingStateSubject: BehaviorSubject<FundFollowingState> = BehaviorSubject.create()

    /**
     * Number of the last page held in funds: replaceFunds sets it back to 1 and appendFunds adds
     * one after each extra page.
     */
    private var currentPage = 1
    /**
     * Assigned only from a successful response, so loadNextPage throws if it is called before the
     * first load has finished, because it reads lastPage.
     */
    lateinit var paginationMetadata: Meta
    var searchQuery: String = ""
        private set
    /**
     * Drawn again on every non-paging load and kept for the pages after it, so all pages of one
     * list use the same size; followAllFunds sends the same value.
     */
    private var pageSize = randomNumber()

    /**
     * Holds all pages loaded so far, in order. It is exposed as mutable, but only the load results
     * and updateFollowedState change it here.
     */
    val funds: MutableList<Fund> = mutableListOf()

    /**
     * The first load is started before the refresh and following observers are subscribed, and the
     * base class is marked initialized last.
     */
    override fun markInitialized() {
        loadFunds()
        observeRefreshRequests()
        observeFollowingChanges()

        super.markInitialized()
    }

    private fun resetPaging() {
        funds.clear()
        currentPage = 1
    }

    /**
     * No page is passed, so the response replaces the whole list, and the view is scrolled to the
     * top only after that response succeeds.
     */
    private fun reloadAndScrollUp() {
        loadFunds { scrollUpSubject.onNext(Unit) }
    }

    /**
     * The debounce merges a burst of filter refreshes within 500 ms into a single reload. For
     * example, three filter changes 100 ms apart cause one request.
     */
    private fun observeRefreshRequests() {
        filterManagerFunds.refreshSubject
            .compose(SchedulerFactory.create())
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe { reloadAndScrollUp() }
            .addToComposite(disposables)
    }

    private fun observeFollowingChanges() {
        fundFollowingStateChangedNotifier.stateObservable
            .compose(SchedulerFactory.create())
            .subscribe {
                // Only FollowingChanged changes the local list. Every state, including Pending and
                // Error, is passed on to the view.
                if (it is FundFollowingState.FollowingChanged) {
                    updateFollowedState(it.code, it.following)
                }
                changeFundFollowingStateSubject.onNext(it)
            }
            .addToComposite(disposables)
    }

    /**
     * For example, with currentPage 2 and lastPage 3, page 3 is requested. With currentPage 3,
     * nothing happens.
     */
    fun loadNextPage() {
        if (loadingMore) {
            return
        }

        val page = currentPage + 1

        if (page > paginationMetadata.lastPage) {
            return
        }

        // Set before the request is made, so a second call during the request returns at the first
        // check.
        loadingMore = true

        loadFunds(page, paging = true)
    }

    fun updateSearchQuery(newText: String) {
        searchQuery = newText

        reloadAndScrollUp()
    }

    /**
     * Sends the same filter set and pageSize as loadFunds, but without a page number. On success
     * the shared refresh trigger fires, so other screens reload their data.
     */
    fun followAllFunds() {
        with(filterManagerFunds) {
            networkManager.followAll(portfolioId, searchQuery, toCurrencies(), toAssetClasses(), toFundTypes(), toContinents(),
                toCountries(), toRelations(), pageSize,
                getValue(FilterType.MANAGEMENT_FEE, RangeType.FROM), getValue(FilterType.MANAGEMENT_FEE, RangeType.TO),
                getValue(FilterType.PERFORMANCE_FEE, RangeType.FROM), getValue(FilterType.PERFORMANCE_FEE, RangeType.TO),
                getValue(FilterType.DURATION, RangeType.FROM)?.roundToInt(), getValue(FilterType.DURATION, RangeType.TO)?.roundToInt(),
                passive(), active(), toTradingFrequencies(), openClose())
        }
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                // Loading is emitted when the request is subscribed, before any response, so the
                // view can show progress at once.
                followAllSubject.onNext(UiState.Loading)
            }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                followAllSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                followAllSubject.onNext(UiState.Offline)
            }
            .subscribe {
                followAllSubject.onNext(UiState.Done)
                refreshAfterFundFollowedStateChangedNotifier.refresh()
            }
            .addToComposite(disposables)
    }

    /**
     * A null page means the first page, and the result replaces the list. Any other page adds to
     * it. onDone runs only after a successful response.
     */
    fun loadFunds(page: Int? = null, paging: Boolean = false, onDone: (() -> Unit)? = null) {
        // Paging calls keep the existing pageSize so later pages line up with the first one.
        if (!paging) {
            pageSize = randomNumber()
        }

        val countries = filterManagerFunds.toCountries()
        val currencies = filterManagerFunds.toCurrencies()
        val assetClasses = filterManagerFunds.toAssetClasses()
        val fundTypes = filterManagerFunds.toFundTypes()
        val continents = filterManagerFunds.toContinents()
        val relations = filterManagerFunds.toRelations()
        val minManagementFee = filterManagerFunds.getValue(FilterType.MANAGEMENT_FEE, RangeType.FROM)
        val maxManagementFee = filterManagerFunds.getValue(FilterType.MANAGEMENT_FEE, RangeType.TO)
        val minPerformanceFee = filterManagerFunds.getValue(FilterType.PERFORMANCE_FEE, RangeType.FROM)
        val maxPerformanceFee = filterManagerFunds.getValue(FilterType.PERFORMANCE_FEE, RangeType.TO)
        val minFundDuration = filterManagerFunds.getValue(FilterType.DURATION, RangeType.FROM)?.roundToInt()
        val maxFundDuration = filterManagerFunds.getValue(FilterType.DURATION, RangeType.TO)?.roundToInt()
        val activeStatus = filterManagerFunds.active()
        val passiveStatus = filterManagerFunds.passive()
        val tradingFrequency = filterManagerFunds.toTradingFrequencies()
        val tradingOpen = filterManagerFunds.openClose()

        networkManager.getFunds(
            portfolioId,
            page,
            searchQuery,
            currencies,
            assetClasses,
            fundTypes,
            continents,
            countries,
            relations,
            null,
            pageSize,
            minManagementFee,
            maxManagementFee,
            maxPerformanceFee,
            minPerformanceFee,
            minFundDuration,
            maxFundDuration,
            passiveStatus,
            activeStatus,
            tradingFrequency,
            tradingOpen
        )
            .doOnSuccess { result ->
                // "Follow all" is offered only with more than one applied filter and results not yet all followed
                val filterCount = filterManagerFunds.getAppliedFiltersSize()
                // For example, with 2 applied filters, a non-empty result and isFollowingAll
                // false, the button is shown. With only 1 filter, it stays hidden.
                followAllVisibilitySubject.onNext(filterCount > 1 && result.funds.isNotEmpty() && !result.meta.isFollowingAll)
            }
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                // Progress goes to a different subject depending on the kind of load, so a failed
                // next-page request does not replace the whole list with an error state.
                if (page == null) getFundsStateSubject.onNext(UiState.Loading)
                else loadMoreFundsStateSubject.onNext(UiState.Loading)
            }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                if (page == null) getFundsStateSubject.onNext(UiState.Error)
                else loadMoreFundsStateSubject.onNext(UiState.Error)

                // Cleared on failure as well, so the user can retry loadNextPage.
                loadingMore = false
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                if (page == null) getFundsStateSubject.onNext(UiState.Offline)
                else loadMoreFundsStateSubject.onNext(UiState.Offline)

                loadingMore = false
            }
            .subscribe({ fundsResponse ->
                if (page == null) replaceFunds(fundsResponse)
                else appendFunds(fundsResponse)

                onDone?.invoke()
            }, {
                // Errors that reach subscribe after both handlers are always reported on the main
                // list state, even for a page request.
                getFundsStateSubject.onNext(UiState.Error)
            })
            .addToComposite(disposables)

    }

    /**
     * Keeps the pages that are already loaded and updates the metadata from the newest page, which
     * loadNextPage checks next time.
     */
    private fun appendFunds(fundsResponse: FundsResponse) {
        loadingMore = false

        funds.addAll(fundsResponse.funds)
        paginationMetadata = fundsResponse.meta
        fundsResponse.links
        currentPage++

        loadMoreFundsStateSubject.onNext(UiState.Done)
    }

    /**
     * Pending is published first, so every listener, including this presenter, can show progress
     * before the request finishes.
     */
    fun unfollowFund(fundId: Int) {
        networkManager.unfollowFund(fundId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Pending(fundId))
            }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Unfollowed(fundId))
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Error(fundId))
            }
            .subscribe {
                // The new state is published for other listeners, the refresh trigger fires, and
                // the local entry is also changed directly.
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.FollowingChanged(fundId, false))
                refreshAfterFundFollowedStateChangedNotifier.refresh()
                updateFollowedState(fundId, false)
            }
            .addToComposite(disposables)
    }

    /**
     * resetPaging empties funds and sets currentPage to 1 before the new results are added, so a
     * reload never mixes in old pages.
     */
    private fun replaceFunds(fundsResponse: FundsResponse) {
        resetPaging()

        funds.addAll(fundsResponse.funds)
        paginationMetadata = fundsResponse.meta
        fundsResponse.links

        // Empty is chosen from the list after the reset, so a response with no funds always shows
        // the empty state instead of Done.
        if (funds.isEmpty()) getFundsStateSubject.onNext(UiState.Empty)
        else getFundsStateSubject.onNext(UiState.Done)
    }

    /**
     * Does nothing if the fund is not in the loaded pages. Otherwise it changes the Fund object in
     * place and stores it again at the same index.
     */
    private fun updateFollowedState(fundId: Int, followed: Boolean) {
        val fund = funds.firstOrNull { it.id == fundId } ?: return
        val index = funds.indexOf(fund)
        fund.isFollowed = followed
        funds[index] = fund
    }

    /**
     * Works like unfollowFund, but reports FollowingChanged with true and marks the local entry as
     * followed.
     */
    fun followFund(fundId: Int) {
        networkManager.followFund(fundId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Pending(fundId))
            }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Unfollowed(fundId))
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Error(fundId))
            }
            .subscribe {
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.FollowingChanged(fundId, true))
                refreshAfterFundFollowedStateChangedNotifier.refresh()
                updateFollowedState(fundId, true)
            }
            .addToComposite(disposables)
    }
}
