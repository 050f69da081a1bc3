/*
 * A view model that loads a paged list of startups from StartupService, filtered by the search
 * text and the filter manager's values, and keeps it in the mutable startups list. State reaches
 * the view only through Rx subjects, exposed as read-only observables. markInitialized starts the
 * first load and subscribes to filter refreshes and following-state changes. Search edits and
 * debounced filter refreshes reload page one and then emit a scroll-up event, while loadNextPage
 * appends pages until paginationMetadata.lastPage. Follow and unfollow calls publish their
 * progress through the shared StartupFollowingStateHolder, whose emissions update the local list
 * and are forwarded to changeFollowingState.
 */
package app.startups

import ui.base.viewmodel.BaseViewModel
import app.network.api.UiState
import app.network.api2.StartupService
import app.di.watchlist.RefreshTrigger
import app.main.util.addToComposite
import app.main.util.randomNumber
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.companies.filters.FilterManagerStartups
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.companies.filters.RangeType
import com.lanvilor.android.network.model.companies.filters.equity
import com.lanvilor.android.network.model.companies.filters.fund
import com.lanvilor.android.network.model.companies.filters.toContinents
import com.lanvilor.android.network.model.companies.filters.toCountries
import com.lanvilor.android.network.model.companies.filters.toCurrencies
import com.lanvilor.android.network.model.companies.filters.toRelations
import com.lanvilor.android.network.model.companies.filters.toStartupCategories
import com.lanvilor.android.network.model.startups.ListResponse
import com.lanvilor.android.network.model.startups.Startup
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.lanvilor.android.app.ErrorLogger
import java.util.concurrent.TimeUnit
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class StartupListPresenter(
    private val startupsService: StartupService,
    private val filterManagerStartups: FilterManagerStartups,
    private val startupFollowingStateChangedNotifier: StartupFollowingStateHolder,
    private val refreshAfterStartupFollowedStateChangedNotifier: RefreshTrigger
) : BaseViewModel() {

    /**
     * Set only by loadNextPage; cleared by an append, by the stale-result branch or by either
     * error handler.
     */
    private var isLoading = false
    /**
     * Replaced on every successful response; loadNextPage reads it, so it must not run before the
     * first load succeeds.
     */
    lateinit var paginationMetadata: Meta
    /**
     * Starts as Done so that a late subscriber still receives the current state of the whole list.
     */
    private val startupsStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    /**
     * Load-more states reach only current subscribers; nothing is replayed to a later one.
     */
    private val loadMoreStateSubject = PublishSubject.create<UiState>()
    private val followAllSubject = PublishSubject.create<UiState>()
    private val followAllVisibilitySubject = BehaviorSubject.createDefault(false)
    private val scrollUpSubject = PublishSubject.create<Unit>()
    /**
     * Has no default value and replays only the latest following state to a new subscriber.
     */
    private val changeFollowingStateSubject = BehaviorSubject.create<StartupFollowingState>()
    /**
     * The number of pages held in startups; reset to 1 on a replace and incremented on each
     * append.
     */
    private var currentPage = 1
    /**
     * Sent as the seed on each request; it changes only for first-page loads, so a next-page
     * result is appended only if no reload started while it was in flight.
     */
    private var requestId: Int = randomNumber()
    var startups: MutableList<Startup> = mutableListOf()
        private set
    val startupsState: Observable<UiState>
        get() = startupsStateSubject.hide()
    /**
     * Every assignment reloads from page one, even one that sets the same text.
     */
    var searchText: String = ""
        set(newText) {
            field = newText
            reload()
        }
    val loadMoreState: Observable<UiState>
        get() = loadMoreStateSubject.hide()
    val scrollUpEvents: Observable<Unit>
        get() = scrollUpSubject.hide()
    val changeFollowingState: Observable<StartupFollowingState>
        get() = changeFollowingStateSubject.hide()
    val followAllEvents: Observable<UiState>
        get() = followAllSubject.hide()
    val followAllVisibility: Observable<Boolean>
        get() = followAllVisibilitySubject.hide()


    /**
     * The first load starts before the subscriptions exist, so a filter refresh or following
     * change emitted earlier is not handled here.
     */
    override fun markInitialized() {
        loadStartups()
        subscribeToRefresh()
        subscribeToFollowingChanges()
        super.markInitialized()
    }

    private fun clearStartups() {
        startups.clear()
        currentPage = 1
    }

    private fun reload() {
        loadStartups(onLoaded = { scrollUpSubject.onNext(Unit) })
    }

    /**
     * A burst of filter changes within 500 ms gives one reload, timed from the last change.
     */
    private fun subscribeToRefresh() {
        filterManagerStartups.refreshSubject
            .compose(SchedulerFactory.create())
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe { reload() }
            .addToComposite(disposables)
    }

    private fun subscribeToFollowingChanges() {
        startupFollowingStateChangedNotifier.observeState()
            .compose(SchedulerFactory.create())
            .subscribe {
                // Only a confirmed change updates the local list; every state, including Following
                // and Pending, is still forwarded.
                if (it is StartupFollowingState.FollowChanged) {
                    updateStartupFollowed(it.getCode(), it.getFollowed())
                }
                changeFollowingStateSubject.onNext(it)
            }
            .addToComposite(disposables)
    }

    fun loadNextPage() {
        if (isLoading) return

        // Example: with currentPage 2 and lastPage 3, page 3 is requested; with currentPage 3,
        // nextPage 4 exceeds lastPage and nothing happens.
        val nextPage = currentPage + 1
        if (nextPage > paginationMetadata.lastPage) return
        isLoading = true
        loadStartups(nextPage, true)
    }

    /**
     * Used only for page-null loads; the whole list is swapped, and Empty or Done is chosen by
     * whether the response had items.
     */
    private fun replaceStartups(startupsResponse: ListResponse<Startup>) {
        clearStartups()
        startups.addAll(startupsResponse.items)
        paginationMetadata = startupsResponse.meta
        startupsResponse.links
        if (startups.isEmpty()) {
            startupsStateSubject.onNext(UiState.Empty)
        } else {
            startupsStateSubject.onNext(UiState.Done)
        }
    }

    private fun appendStartups(startupsResponse: ListResponse<Startup>) {
        isLoading = false
        startups.addAll(startupsResponse.items)
        paginationMetadata = startupsResponse.meta
        startupsResponse.links
        // currentPage advances only when a page really arrives, so a failed page is requested
        // again on the next call.
        currentPage++
        loadMoreStateSubject.onNext(UiState.Done)
    }

    /**
     * A null page means a first-page load reported on startupsStateSubject; any page number
     * reports on loadMoreStateSubject instead.
     */
    fun loadStartups(
        page: Int? = null,
        isMore: Boolean = false,
        onLoaded: (() -> Unit)? = null
    ) {
        // Next-page requests keep the seed of the load that produced page one.
        if (!isMore) requestId = randomNumber()
        // Captured now so the success handler can tell whether a newer first-page load has
        // replaced requestId meanwhile.
        val loadRequestId = requestId
        startupsService.getStartups(
            page = page,
            search = searchText,
            preferredCurrencies = filterManagerStartups.toCurrencies(),
            continents = filterManagerStartups.toContinents(),
            countries = filterManagerStartups.toCountries(),
            categories = filterManagerStartups.toStartupCategories(),
            relations = filterManagerStartups.toRelations(),
            sortBy = null,
            seed = requestId,
            raisedAmountFrom = filterManagerStartups.getValue(FilterType.RAISED_AMOUNT, RangeType.FROM),
            raisedAmountTo = filterManagerStartups.getValue(FilterType.RAISED_AMOUNT, RangeType.TO),
            equity = filterManagerStartups.equity(),
            fund = filterManagerStartups.fund(),
        ).doOnSuccess { result ->
            // "Follow all" is offered only with more than one applied filter and results not yet all followed
            val filterCount = filterManagerStartups.appliedFilters.values.map { it.size }.sum()
            // Example: two categories and one country give a filterCount of 3, so the action shows
            // if items came back and the server does not report all of them as followed.
            followAllVisibilitySubject.onNext(
                filterCount > 1 &&
                        result.items.isNotEmpty() &&
                        !result.meta.isFollowingAll
            )
        }.compose(SchedulerFactory.create())
            .doOnSubscribe {
                (if (page == null) startupsStateSubject else loadMoreStateSubject).onNext(
                    UiState.Loading
                )
            }
            .handleNonNetworkErrorSingle {
                // Reports Error on the subject that matches the kind of load and clears isLoading
                // so paging can retry.
                ErrorLogger.log(it)
                (
                        if (page == null) startupsStateSubject else loadMoreStateSubject).onNext(
                    UiState.Error
                )
                isLoading = false
            }.handleNetworkErrorMaybe {
                // Same as above for network failures, but reports Offline.
                ErrorLogger.log(it)
                (
                        if (page == null) startupsStateSubject else loadMoreStateSubject).onNext(
                    UiState.Offline
                )
                isLoading = false
            }
            .subscribe({
                // A first-page result always replaces the list; a page result whose requestId is
                // outdated is dropped and only isLoading is cleared.
                if (page == null) replaceStartups(it)
                else if (loadRequestId == requestId) appendStartups(it)
                else isLoading = false
                // Runs in all three branches, so a reload scrolls up even when its result replaced
                // nothing new.
                onLoaded?.invoke()
            }, {
                // Errors not consumed by the two handlers end here and mark the whole list as
                // Error, even for a next-page load.
                startupsStateSubject.onNext(UiState.Error)
            })
            .addToComposite(disposables)
    }

    /**
     * Follows every startup the current search and filters match, then reloads the list.
     */
    fun followAll() {
        // Sends the same search, filters and current seed as the list request, without a page.
        startupsService.followStartupsByFilters(
            type = "follow",
            search = searchText,
            preferredCurrencies = filterManagerStartups.toCurrencies(),
            continents = filterManagerStartups.toContinents(),
            countries = filterManagerStartups.toCountries(),
            categories = filterManagerStartups.toStartupCategories(),
            relations = filterManagerStartups.toRelations(),
            seed = requestId,
            raisedAmountFrom = filterManagerStartups.getValue(FilterType.RAISED_AMOUNT, RangeType.FROM),
            raisedAmountTo = filterManagerStartups.getValue(FilterType.RAISED_AMOUNT, RangeType.TO),
            equity = filterManagerStartups.equity(),
            fund = filterManagerStartups.fund(),
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe { followAllSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                followAllSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                followAllSubject.onNext(UiState.Offline)
            }
            .subscribe {
                followAllSubject.onNext(UiState.Done)
                // Done is emitted before the shared refresh trigger fires.
                refreshAfterStartupFollowedStateChangedNotifier.refresh()
            }
            .addToComposite(disposables)
    }

    /**
     * The holder gets Following when the request is subscribed, NotFollowing on a non-network
     * error, Pending on a network error and FollowChanged with false on success.
     */
    fun unfollowStartup(startupId: Int) {
        startupsService.unfollowStartup(startupId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                startupFollowingStateChangedNotifier.publishState(
                    StartupFollowingState.Following(
                        startupId
                    )
                )
            }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                startupFollowingStateChangedNotifier.publishState(
                    StartupFollowingState.NotFollowing(
                        startupId
                    )
                )
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                startupFollowingStateChangedNotifier.publishState(
                    StartupFollowingState.Pending(
                        startupId
                    )
                )
            }
            .subscribe {
                startupFollowingStateChangedNotifier.publishState(
                    StartupFollowingState.FollowChanged(
                        startupId,
                        false
                    )
                )
                refreshAfterStartupFollowedStateChangedNotifier.refresh()
                // The local list is updated here directly, apart from the update done by
                // subscribeToFollowingChanges.
                updateStartupFollowed(startupId, false)
            }
            .addToComposite(disposables)
    }

    /**
     * Only the first startup with a matching id is changed, in place, and written back at its own
     * index; an id not in the list changes nothing.
     */
    private fun updateStartupFollowed(startupId: Int, followed: Boolean) {
        startups.firstOrNull { startup -> startup.id == startupId }?.apply {
            startups[startups.indexOf(this)] = this.apply { isFollowed = followed }
        }
    }

    /**
     * Publishes the same sequence of states as unfollowStartup, but reports followed as true on
     * success.
     */
    fun followStartup(startupId: Int) {
        startupsService.followStartup(startupId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                startupFollowingStateChangedNotifier.publishState(
                    StartupFollowingState.Following(
                        startupId
                    )
                )
            }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                startupFollowingStateChangedNotifier.publishState(
                    StartupFollowingState.NotFollowing(
                        startupId
                    )
                )
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                startupFollowingStateChangedNotifier.publishState(
                    StartupFollowingState.Pending(
                        startupId
                    )
                )
            }
            .subscribe {
                startupFollowingStateChangedNotifier.publishState(
                    StartupFollowingState.FollowChanged(
                        startupId,
                        true
                    )
                )
                refreshAfterStartupFollowedStateChangedNotifier.refresh()
                updateStartupFollowed(startupId, true)
            }
            .addToComposite(disposables)
    }
}
