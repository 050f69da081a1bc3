/*
 * Loads a paged list of historical data entries for one entity into an in-memory list that the UI
 * reads after state signals. The first page loads on initialization or refresh, replaces the list
 * and stores pagination metadata. loadNextPage appends later pages until that metadata's last page
 * is reached. The issuer's type picks one of four service calls, and first-page and load-more
 * progress go out on separate streams.
 */
package app.company.historicaldata

import app.company.employee.list.CompanyEmployerType
import app.company.employee.list.EmployerType
import app.company.employee.list.FundEmployerType
import app.company.employee.list.FundManagerEmployerType
import app.company.employee.list.StartupEmployerType
import app.main.util.addToComposite
import app.network.api.UiState
import app.network.api2.DocumentService
import app.rx.handleNetworkErrorMaybe
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataEntry
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataOfGivenTypeResponse
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class HistoricalDataViewModel(
        private val documentsService: DocumentService,
        private val entityId: Long,
        val sectionName: String
) : BaseViewModel() {

    override fun markInitialized() {
        super.markInitialized()
        loadFirstPage()
    }

    /**
     * Starts at Done and, as a behavior subject, replays the latest state to each new subscriber.
     */
    private val historicalDataStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    private val historicalDataEntries = ArrayList<HistoricalDataEntry>()
    /**
     * Last page appended so far; set back to 1 whenever a first page is handled.
     */
    private var currentPage = 1

    private var issuer: EmployerType? = null

    /**
     * A publish subject, so a subscriber only sees load-more states emitted after it subscribes.
     */
    private val loadMoreStateSubject = PublishSubject.create<UiState>()

    val historicalDataState: Observable<UiState>
        get() = historicalDataStateSubject.hide()

    /**
     * Returns the backing list itself, not a snapshot, so callers see later clears and appends;
     * read it after a Done state.
     */
    val historicalData: List<HistoricalDataEntry>
        get() = historicalDataEntries

    val loadMoreState: Observable<UiState>
        get() = loadMoreStateSubject.hide()

    /**
     * Set while a next-page request is in flight and blocks overlapping calls; cleared on success,
     * in either error callback, or when loadFirstPage cancels the request.
     */
    private var loadingMore = false

    private var loadMoreDisposable: Disposable? = null

    /**
     * Assigned only by the two response handlers, so loadNextPage throws if it is called before a
     * first page has loaded.
     */
    lateinit var paginationMetadata: Meta

    fun loadNextPage() {
        if (loadingMore) return

        val nextPage = currentPage + 1
        // Example: with currentPage 1 and lastPage 3, page 2 is fetched; after two successes
        // currentPage is 3, nextPage 4 exceeds lastPage and nothing is requested.
        if (nextPage > paginationMetadata.lastPage) return

        loadingMore = true

        loadMoreDisposable = fetchPage(nextPage)
                .compose(SchedulerUtils.ioToMain())
                .doOnSubscribe { loadMoreStateSubject.onNext(UiState.Loading) }
                .handleNonNetworkErrorSingle { e ->
                    timber.log.Timber.e(e)
                    loadingMore = false
                    loadMoreStateSubject.onNext(UiState.Error)
                }
                .handleNetworkErrorMaybe { e ->
                    timber.log.Timber.e(e)
                    loadingMore = false
                    loadMoreStateSubject.onNext(UiState.Offline)
                }
                .subscribe(this::handleLoadMoreWatchlistResponse)
        // Also kept in a field so loadFirstPage can dispose it.
        loadMoreDisposable?.addToComposite(disposables)
    }

    fun refresh() {
        loadFirstPage()
    }

    fun setIssuer(employerType: EmployerType?) {
        issuer = employerType
    }

    private fun clearHistoricalData() {
        historicalDataEntries.clear()
        currentPage = 1
    }

    private fun loadFirstPage() {
        // Cancelling a pending next-page request keeps its result from being appended to the
        // freshly replaced list, and emitting Done clears the load-more indicator.
        if (loadingMore) {
            loadMoreDisposable?.dispose()
            loadingMore = false
            loadMoreStateSubject.onNext(UiState.Done)
        }
        // Passes null instead of a page number for the first request.
        fetchPage(null)
                .compose(SchedulerUtils.ioToMain())
                .doOnSubscribe { historicalDataStateSubject.onNext(UiState.Loading) }
                .handleNonNetworkErrorSingle { e ->
                    timber.log.Timber.e(e)
                    historicalDataStateSubject.onNext(UiState.Error)
                }
                .handleNetworkErrorMaybe { e ->
                    timber.log.Timber.e(e)
                    historicalDataStateSubject.onNext(UiState.Offline)
                }
                .subscribe(this::handleGetWatchlistResponse)
                .addToComposite(disposables)
    }

    /**
     * Chooses the endpoint by the runtime type of issuer; if issuer is null or of another type,
     * the Single fails and the caller's error callbacks run.
     */
    private fun fetchPage(page: Int?): Single<HistoricalDataOfGivenTypeResponse> {
        return when (val employerType = issuer) {
            is CompanyEmployerType -> documentsService.getCompanyHistoricalDataList(employerType.typeId, page, entityId)
            is FundManagerEmployerType -> documentsService.getFundManagerDocumentList(employerType.typeId, page, entityId)
            is FundEmployerType -> documentsService.getFundDocumentList(employerType.typeId, page, entityId)
            is StartupEmployerType -> documentsService.getStartupDocumentList(employerType.typeId, page, entityId)
            else -> Single.error(Exception("No employee data source"))
        }
    }

    private fun handleGetWatchlistResponse(response: HistoricalDataOfGivenTypeResponse) {
        // Replaces the list rather than appending to it.
        clearHistoricalData()
        historicalDataEntries.addAll(response.historicalData)
        paginationMetadata = response.meta
        response.links
        historicalDataStateSubject.onNext(UiState.Done)
    }

    private fun handleLoadMoreWatchlistResponse(response: HistoricalDataOfGivenTypeResponse) {
        loadingMore = false
        historicalDataEntries.addAll(response.historicalData)
        paginationMetadata = response.meta
        response.links
        // Incremented only on success, so after a failure the next call asks for the same page
        // number again.
        currentPage++
        loadMoreStateSubject.onNext(UiState.Done)
    }
}
