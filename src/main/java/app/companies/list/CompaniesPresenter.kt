/*
 * Backs a searchable, filterable, paged company list. It loads pages from the API using the search
 * text and the filter manager's selections, keeps them in one shared mutable list, and reports
 * progress through observable UI states. A first-page load replaces the list and cancels any
 * earlier first-page load, while next-page loads append to it and advance the page counter. Follow
 * and unfollow requests publish their progress through the shared notifier, and this class also
 * consumes those events to keep each company's flag current. markInitialized must run before
 * loadNextPage, since paging reads metadata set by the first successful load.
 */
package app.companies.list

import ui.base.viewmodel.BaseViewModel
import app.di.watchlist.RefreshTrigger
import app.main.util.addToComposite
import app.main.util.randomNumber
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.companies.CompaniesResponse
import com.lanvilor.android.network.model.companies.Company
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies
import com.lanvilor.android.network.model.companies.filters.toContinents
import com.lanvilor.android.network.model.companies.filters.toCountries
import com.lanvilor.android.network.model.companies.filters.toIndustries
import com.lanvilor.android.network.model.companies.filters.toRelations
import com.lanvilor.android.network.model.companies.filters.toSectors
import com.lanvilor.android.network.model.companies.filters.toSortType
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.lanvilor.android.app.ErrorLogger
import java.util.concurrent.TimeUnit
import app.rx.handleNetworkErrorMaybe

class CompaniesPresenter(
        private val networkManager: ApiServiceFacade,
        private val filterManagerCompanies: FilterManagerCompanies,
        private val companyFollowingStateChangedNotifier: CompanyFollowingStateNotifier,
        private val refreshAfterCompanyFollowedStateChangedNotifier: RefreshTrigger
) : BaseViewModel() {

    /**
     * Set by every successful load; reading it before the first load completes throws, so
     * loadNextPage depends on an earlier load having finished.
     */
    lateinit var paginationMetadata : Meta
    /**
     * Filled in place by clear and addAll rather than reassigned, so anyone holding this reference
     * sees each replace and append.
     */
    val companies: MutableList<Company> = ArrayList()
    val companiesState: Observable<UiState>
        get() = getCompaniesStateSubject.hide()
    val loadMoreState: Observable<UiState>
        get() = loadMoreCompaniesStateSubject.hide()
    val scrollUpState: Observable<Unit>
        get() = scrollUpSubject.hide()
    val followingChanges: Observable<CompanyFollowingState>
        get() = changeCompanyFollowingStateSubject.hide()
    val followAllState: Observable<UiState>
        get() = followAllSubject.hide()
    val followAllVisibility: Observable<Boolean>
        get() = followAllVisibilitySubject.hide()
    var searchQuery = ""
        private set
    /**
     * Starts at Done and replays the latest first-page state to each new subscriber, whereas the
     * load-more, follow-all and scroll subjects only deliver events emitted after subscription.
     */
    private val getCompaniesStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    private val loadMoreCompaniesStateSubject = PublishSubject.create<UiState>()
    private val followAllSubject = PublishSubject.create<UiState>()
    private val followAllVisibilitySubject = BehaviorSubject.createDefault(false)
    private val scrollUpSubject = PublishSubject.create<Unit>()
    /**
     * Replays the last follow change, so a subscriber added later still receives the most recent
     * one.
     */
    private val changeCompanyFollowingStateSubject = BehaviorSubject.create<CompanyFollowingState>()
    /**
     * Guards loadNextPage against overlapping page requests; it is cleared when a page arrives or
     * when either error handler runs.
     */
    private var loadingMore = false
    private var currentPage : Int = 1
    /**
     * Sent as the id of every list and follow-all request; loads without keepSortId pick a new
     * value, so next pages reuse the id of the first page they continue.
     */
    private var sortId = randomNumber()
    /**
     * Holds only the latest first-page subscription, so a new first-page load can cancel it.
     */
    private var companiesLoad: Disposable? = null

    private fun clearCompanies() {
        companies.clear()
        // Reset together with the list because currentPage counts the pages held in companies.
        currentPage = 1
    }

    private fun reloadCompanies() {
        // The scroll-up event fires only on the success path, after the new first page has
        // replaced the list.
        loadCompanies {
            scrollUpSubject.onNext(Unit)
        }
    }

    private fun observeRefreshRequests() {
        // Debouncing by 500 ms collapses a burst of filter changes into one reload, made once the
        // emissions have been quiet for that long.
        filterManagerCompanies.refreshSubject
                .debounce(500L, TimeUnit.MILLISECONDS)
                .compose(SchedulerFactory.create())
                .subscribe {
                    reloadCompanies()
                }.addToComposite(disposables)
    }

    private fun observeFollowingChanges() {
        companyFollowingStateChangedNotifier.observeStateChanges()
                .compose(SchedulerFactory.create())
                .subscribe { change ->
                    if (change is CompanyFollowingState.Succeeded) {
                        // Only a success changes a company's flag; every state, including pending
                        // and failed ones, is still forwarded to followingChanges.
                        updateCompanyFollowed(change.companyId, change.followed)
                    }
                    changeCompanyFollowingStateSubject.onNext(change)
                }
                .addToComposite(disposables)
    }

    fun loadNextPage() {
        if (loadingMore) return
        val nextPage = this.currentPage + 1
        // Stops at the last page: with currentPage 3 and lastPage 3, page 4 is never requested.
        if (nextPage > paginationMetadata.lastPage)
            return
        loadingMore = true
        // keepSortId keeps the id used for the first page, so appended pages belong to the same
        // request.
        loadCompanies(nextPage, true)
    }

    fun updateSearchQuery(newText: String) {
        searchQuery = newText
        // Any new text restarts from page one with a fresh id.
        reloadCompanies()
    }

    fun followAllCompanies() {
        // Sends the same query, filters and id as the current list, so the request covers the set
        // of companies shown on screen.
        networkManager.followCompanies(
                query = searchQuery,
                sectors = filterManagerCompanies.toSectors(),
                industries = filterManagerCompanies.toIndustries(),
                continents = filterManagerCompanies.toContinents(),
                countries = filterManagerCompanies.toCountries(),
                watchlist = filterManagerCompanies.toRelations(),
                id = sortId
        )
                .compose(SchedulerFactory.create())
                .doOnSubscribe { followAllSubject.onNext(UiState.Loading) }
                .handleNonNetworkErrorSingle({
                    ErrorLogger.log(it)
                    followAllSubject.onNext(UiState.Error)
                })
                .handleNetworkErrorMaybe({
                    ErrorLogger.log(it)
                    followAllSubject.onNext(UiState.Offline)
                })
                .subscribe {
                    followAllSubject.onNext(UiState.Done)
                    // On success only the refresh trigger is fired; this method does not reload
                    // the list itself.
                    refreshAfterCompanyFollowedStateChangedNotifier.refresh()
                }.addToComposite(disposables)
    }

    override fun markInitialized() {
        // The first load starts before the refresh and follow observers subscribe, and the base
        // class is marked initialized last.
        loadCompanies()
        observeRefreshRequests()
        observeFollowingChanges()
        super.markInitialized()
    }

    private fun replaceCompaniesList(response: CompaniesResponse) {
        // Resets currentPage to 1 before the new first page is added.
        clearCompanies()
        companies.addAll(response.companies)
        paginationMetadata = response.meta
        val links = response.links
        // An empty response yields Empty instead of Done, so the view can show a no-results state.
        if (companies.isEmpty()) {
            getCompaniesStateSubject.onNext(UiState.Empty)
        } else {
            getCompaniesStateSubject.onNext(UiState.Done)
        }
    }

    private fun appendCompaniesPage(response: CompaniesResponse) {
        // Cleared before the list changes, so a later loadNextPage call is allowed again.
        loadingMore = false
        companies.addAll(response.companies)
        paginationMetadata = response.meta
        val links = response.links
        // Advanced only on success, so a failed page request is retried with the same page number.
        currentPage++
        loadMoreCompaniesStateSubject.onNext(UiState.Done)
    }

    /**
     * A null page means a fresh first-page load that replaces the list and reports through
     * companiesState; a page number appends to the list and reports through loadMoreState.
     * onLoaded runs only after a successful response has been applied.
     */
    fun loadCompanies(page: Int? = null,
                      keepSortId: Boolean = false,
                      onLoaded: (() -> Unit)? = null) {
        if (!keepSortId) {
            sortId = randomNumber()
        }
        // Disposing the earlier first-page load stops a slower, outdated response from replacing
        // the list after a newer query or filter.
        if (page == null) companiesLoad?.dispose()
        networkManager.getCompanies(
                page = page,
                query = searchQuery,
                sectors = filterManagerCompanies.toSectors(),
                industries = filterManagerCompanies.toIndustries(),
                continents = filterManagerCompanies.toContinents(),
                countries = filterManagerCompanies.toCountries(),
                watchlist = filterManagerCompanies.toRelations(),
                sortType = filterManagerCompanies.toSortType().value,
                id = sortId
        )
                .doOnSuccess {
                    // Following all is offered only with more than one applied filter value,
                    // a non-empty result and not everything followed yet
                    var appliedFiltersSize = 0
                    // Counts single selected values across all filter groups. For example, one
                    // sector plus one country gives 2, which is enough to show follow-all if the
                    // result is non-empty and not everything is followed.
                    filterManagerCompanies.appliedFilters.values.forEach {
                        appliedFiltersSize += it.size
                    }
                    followAllVisibilitySubject.onNext(
                            appliedFiltersSize > 1 && it.companies.isNotEmpty() && !it.meta.isFollowingAll)
                }
                .compose(SchedulerFactory.create())
                .doOnSubscribe {
                    (if (page == null) getCompaniesStateSubject
                    else loadMoreCompaniesStateSubject)
                            .onNext(UiState.Loading)
                }
                .handleNonNetworkErrorSingle({
                    ErrorLogger.log(it)
                    (if (page == null) getCompaniesStateSubject
                    else loadMoreCompaniesStateSubject)
                            .onNext(UiState.Error)
                    // Resetting the flag lets paging be retried after a failure.
                    loadingMore = false
                })
                .handleNetworkErrorMaybe({
                    ErrorLogger.log(it)
                    (if (page == null) getCompaniesStateSubject
                    else loadMoreCompaniesStateSubject)
                            .onNext(UiState.Offline)
                    loadingMore = false
                })
                .subscribe(
                        { companiesResponse ->
                            if (page == null) {
                                replaceCompaniesList(companiesResponse)
                            } else {
                                appendCompaniesPage(companiesResponse)
                            }
                            onLoaded?.invoke()
                        },
                        {
                            getCompaniesStateSubject.onNext(UiState.Error)
                        })
                .also { if (page == null) companiesLoad = it }
                .addToComposite(disposables)
    }

    fun unfollowCompany(companyId: Int) {
        // Publishes Pending when the request is subscribed, Failed from the first error handler,
        // Reverted from the second, and Succeeded with followed false on success, all through the
        // shared notifier.
        networkManager.unfollowCompany(companyId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe {
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Pending(companyId))
                }
                .handleNonNetworkErrorSingle {
                    ErrorLogger.log(it)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Failed(companyId))
                }
                .handleNetworkErrorMaybe {
                    ErrorLogger.log(it)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Reverted(companyId))
                }
                .subscribe {
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Succeeded(companyId, false))
                    refreshAfterCompanyFollowedStateChangedNotifier.refresh()
                    updateCompanyFollowed(companyId, false)
                }.addToComposite(disposables)
    }

    private fun updateCompanyFollowed(companyId: Int, followed: Boolean) {
        // Matches the first company with this id; if that company is no longer in the list,
        // nothing changes.
        val company = companies.firstOrNull { c -> c.id == companyId }
        company?.let {
            val c = it
            val index = companies.indexOf(it)
            // Mutates the existing object, so writing it back at the same index keeps the same
            // element in place.
            c.isFollowed = followed
            companies[index] = c
        }
    }

    fun followCompany(companyId: Int) {
        // Mirrors unfollowCompany, except that Succeeded carries followed true.
        networkManager.followCompany(companyId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe {
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Pending(companyId))
                }
                .handleNonNetworkErrorSingle {
                    ErrorLogger.log(it)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Failed(companyId))
                }
                .handleNetworkErrorMaybe {
                    ErrorLogger.log(it)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Reverted(companyId))
                }
                .subscribe {
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Succeeded(companyId, true))
                    refreshAfterCompanyFollowedStateChangedNotifier.refresh()
                    updateCompanyFollowed(companyId, true)
                }.addToComposite(disposables)
    }
}
