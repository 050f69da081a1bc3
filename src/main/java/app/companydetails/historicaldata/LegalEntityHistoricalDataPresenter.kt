/*
 * Loads the historical data sections for one employer and exposes them as observable streams for a
 * screen to render, along with a loading state. The caller sets dataSource, and markInitialized
 * then starts one request chosen by the dataSource subtype. The state moves to Loading when the
 * request is subscribed. The two error handlers move it to Empty or Failure, and a result moves it
 * to Success, after which the filtered sections are pushed to sectionsObservable. Both streams are
 * backed by BehaviorSubjects, so a late subscriber gets the latest state and list.
 */
package app.companydetails.historicaldata

import ui.base.viewmodel.BaseViewModel
import app.company.employee.list.CompanyEmployerType
import app.company.employee.list.EmployerType
import app.company.employee.list.FundEmployerType
import app.company.employee.list.FundManagerEmployerType
import app.company.employee.list.StartupEmployerType
import app.main.util.addToComposite
import app.rx.handleNetworkErrorMaybe
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api2.DocumentService
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataSection
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class LegalEntityHistoricalDataPresenter(private val documentsService: DocumentService)
    : BaseViewModel() {

    /**
     * Must be set before markInitialized, because it is read only when the request is built. A
     * null or unmatched value makes the request fail with an error instead of calling the service.
     */
    var dataSource: EmployerType? = null

    /**
     * Starts at Success, so an observer that subscribes before the request begins sees Success
     * rather than Loading.
     */
    private val stateSubject = BehaviorSubject.createDefault<HistoricalDataState>(HistoricalDataState.Success)
    val stateObservable: Observable<HistoricalDataState>
        get() = stateSubject.hide()

    /**
     * Has no initial value, so observers receive nothing until a response has been handled.
     */
    private val sectionsSubject = BehaviorSubject.create<List<HistoricalDataSection>>()
    val sectionsObservable: Observable<List<HistoricalDataSection>>
        get() = sectionsSubject.hide()

    override fun markInitialized() {
        super.markInitialized()

        subscribeToHistoricalData()
    }

    private fun fetchHistoricalData(): Single<List<HistoricalDataSection>> {
        // Copying the mutable property into a local val lets each is branch smart-cast it and read
        // typeId.
        return when (val ds = dataSource) {
            is CompanyEmployerType -> documentsService.getCompanyHistoricalData(ds.typeId)
            is FundManagerEmployerType -> documentsService.getFundManagerDocuments(ds.typeId)
            is FundEmployerType -> documentsService.getFundDocuments(ds.typeId)
            is StartupEmployerType -> documentsService.getStartupDocuments(ds.typeId)
            else -> Single.error(Exception("No employee data source"))
        }
    }

    private fun subscribeToHistoricalData() {
        fetchHistoricalData()
                .compose(SchedulerFactory.create())
                .doOnSubscribe { stateSubject.onNext(HistoricalDataState.Loading) }
                .handleNonNetworkErrorSingle { e ->
                    timber.log.Timber.e(e)
                    stateSubject.onNext(HistoricalDataState.Empty)
                }
                .handleNetworkErrorMaybe { e ->
                    timber.log.Timber.e(e)
                    stateSubject.onNext(HistoricalDataState.Failure)
                }
                .subscribe(this::handleGetHistoricalDataEmployeesResponse)
                .addToComposite(disposables)
    }

    private fun handleGetHistoricalDataEmployeesResponse(sections: List<HistoricalDataSection>) {
        // State becomes Success before the list is pushed, so observers see Success first. A list
        // filtered down to nothing is still published under Success.
        stateSubject.apply { onNext(HistoricalDataState.Success) }

        // Only sections with a name and at least one entry are published
        sections
                .mapNotNull { section ->
                    val hasData = section.data?.isNotEmpty() ?: false
                    val hasName = (section.name != null)
                    // For sections (A, 2 entries), (null name, 1 entry) and (B, null or empty
                    // data), only A passes, because null data counts as no data.
                    if (hasData && hasName) section else null
                }
                .let { sectionsSubject.onNext(it) }
    }
}
