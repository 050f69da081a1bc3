/*
 * Loads a paged, searchable, filterable list of relation tiles from the network and publishes
 * loading, paging, resign and scroll-up events as Rx observables for a screen. All list requests
 * go through fetchRelations. A call without a page replaces the tiles and reports on
 * relationsStateSubject. A call with a page appends and reports on loadMoreRelationsStateSubject.
 * Search changes and clearing filters fetch at once, while filter toggles are debounced through
 * refreshSubject, which is only subscribed once markInitialized has run.
 */
package com.lanvilor.android.ui.relations

import app.network.api.UiState
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx2.SchedulerFactory
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.network.model.relations.RelationResignRequest
import com.lanvilor.android.network.model.relations.RelationTile
import com.lanvilor.android.network.model.relations.RelationsResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.lanvilor.android.app.ErrorLogger
import java.util.concurrent.TimeUnit
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class RelationsViewModel(
    private val networkManager: ApiServiceFacade,
    private val configuration: AppPreferences
) : BaseViewModel() {

    /**
     * Starts as Done and replays its latest state, so a new observer gets a state before any
     * fetch.
     */
    private val relationsStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    fun observeRelationsState(): Observable<UiState> = relationsStateSubject.hide()

    /**
     * A PublishSubject, so paging states are not replayed to late observers.
     */
    private val loadMoreRelationsStateSubject = PublishSubject.create<UiState>()
    fun observeLoadMoreRelationsState(): Observable<UiState> = loadMoreRelationsStateSubject.hide()

    /**
     * Replays the latest resign outcome to each new observer.
     */
    private val relationResignStateSubject = BehaviorSubject.create<RelationsAction>()
    fun observeRelationResignState(): Observable<RelationsAction> = relationResignStateSubject.hide()

    private val scrollUpSubject = PublishSubject.create<Unit>()
    fun observeScrollUp(): Observable<Unit> = scrollUpSubject.hide()

    /**
     * Receives Loaded when no filter is selected and Empty when at least one is.
     */
    private val clearAllFiltersButtonVisibilitySubject = BehaviorSubject.create<RelationsStatus>()
    fun observeClearAllFiltersButtonVisibility() = clearAllFiltersButtonVisibilitySubject.hide()

    private val refreshSubject = PublishSubject.create<Unit>()

    var selectedTile: RelationTile? = null

    /**
     * Read from preferences on each access, with null mapped to an empty set.
     */
    val selectedRelations: Set<Relation> get() = configuration.userRelations ?: emptySet()

    /**
     * Counts the pages merged into tiles; only appendRelations raises it, and only a replace
     * resets it to 1.
     */
    private var currentPage = 1
    /**
     * Set only by a successful fetch, so loadNextPage must not run before one, because reading it
     * uninitialized throws.
     */
    lateinit var paginationMetadata: Meta

    val tiles = mutableSetOf<RelationTile>()

    /**
     * Server names of the selected relation filters.
     */
    private val selectedServerNames = mutableSetOf<String>()

    var searchText: String = ""
        set(value) {
            // Any assignment, even of the same text, starts an undebounced first-page fetch.
            field = value
            requestScrollUp()
        }

    private fun resetPagination() {
        tiles.clear()
        currentPage = 1
    }

    /**
     * Replaces the list with page one and emits a scroll-up only after that fetch succeeds.
     */
    private fun requestScrollUp() = fetchRelations(onSuccess = { scrollUpSubject.onNext(Unit) })

    private var loadingMore: Boolean = false

    fun clearAllFilters() {
        selectedServerNames.clear()
        requestScrollUp()
        clearAllFiltersButtonVisibilitySubject.onNext(RelationsStatus.Loaded)
    }

    fun loadNextPage() {
        // Blocks a second page request while one is in flight; the flag is cleared in
        // appendRelations or when the request fails.
        if (loadingMore) return
        val nextPage = currentPage + 1
        // With currentPage 2 and lastPage 2, nextPage is 3, so it returns without setting
        // loadingMore.
        if (nextPage > paginationMetadata.lastPage) return
        loadingMore = true

        fetchRelations(page = nextPage)
    }

    fun reloadRelations() = fetchRelations()

    fun resignSelectedRelation() {
        selectedTile?.let(this::resignRelation)
    }

    private fun resignRelation(tile: RelationTile) {
        val request = RelationResignRequest(tile.id)
        networkManager.resignRelation(request)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { relationResignStateSubject.onNext(RelationsAction.Refresh) }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                // An unprocessable status maps to Retry and any other non-network error maps to
                // Select; network errors map to Dismiss below, and success maps to Back.
                when (it.response?.code()) {
                    ApiConstants.unprocessableStatusCode -> {
                        relationResignStateSubject.onNext(RelationsAction.Retry)
                    }
                    else -> relationResignStateSubject.onNext(RelationsAction.Select)
                }
                Unit
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                relationResignStateSubject.onNext(RelationsAction.Dismiss)
                Unit
            }
            .subscribe(
                { relationResignStateSubject.onNext(RelationsAction.Back) }
            )
            .addToComposite(disposables)
    }

    override fun markInitialized() {
        super.markInitialized()

        fetchRelations()

        // Toggles closer than 500 ms apart collapse into one fetch; three toggles 100 ms apart
        // give a single request 500 ms after the last one.
        refreshSubject
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(SchedulerFactory.create())
            .subscribe { requestScrollUp() }
            .addToComposite(disposables)
    }

    fun toggleRelationFilter(relationType: Relation) {
        val serverName = relationType.serverName
        when {
            // Filters are keyed by serverName, so a second toggle of the same relation removes it
            // again.
            selectedServerNames.contains(serverName) -> selectedServerNames.remove(serverName)
            else -> selectedServerNames.add(serverName)
        }
        if (selectedServerNames.isEmpty()) clearAllFiltersButtonVisibilitySubject.onNext(RelationsStatus.Loaded)
        else clearAllFiltersButtonVisibilitySubject.onNext(RelationsStatus.Empty)
        refreshSubject.onNext(Unit)
    }

    private fun fetchRelations(
        page: Int? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        networkManager.getRelations(
            page = page,
            search = searchText,
            filters = selectedServerNames
        )
            .compose(SchedulerFactory.create())
            .doOnError { if (page != null) loadingMore = false }
            .doOnSubscribe {
                val stateSubject =
                    if (page == null) relationsStateSubject
                    else loadMoreRelationsStateSubject
                stateSubject.onNext(UiState.Loading)
            }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                val stateSubject =
                    if (page == null) relationsStateSubject
                    else loadMoreRelationsStateSubject
                // Non-network failures report Content and network failures report Offline, each on
                // the subject that reported Loading.
                stateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                val stateSubject =
                    if (page == null) relationsStateSubject
                    else loadMoreRelationsStateSubject
                stateSubject.onNext(UiState.Offline)
            }
            .subscribe { newData ->
                if (page == null) replaceRelations(newData)
                else appendRelations(newData)
                // Runs only after the data has been merged, so a scroll-up never precedes the new
                // list.
                onSuccess?.invoke()
            }
            .addToComposite(disposables)
    }

    private fun appendRelations(relations: RelationsResponse) {
        loadingMore = false
        tiles.addAll(relations.data)
        paginationMetadata = relations.meta
        relations.links
        // Raised only on success, so a failed page keeps its number and the next loadNextPage asks
        // for it again.
        ++currentPage
        loadMoreRelationsStateSubject.onNext(UiState.Done)
    }

    private fun replaceRelations(relations: RelationsResponse) {
        // Clears old pages first, so a new search or filter never mixes with earlier results.
        resetPagination()
        tiles.addAll(relations.data)
        paginationMetadata = relations.meta
        relations.links
        relationsStateSubject.onNext(UiState.Done)
    }
}
