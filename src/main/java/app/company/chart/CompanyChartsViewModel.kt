/*
 * Loads the chart list for one company or fund once markInitialized is called, so chartType and
 * chartId must be set before that call. The load state and the filtered, ordered charts go out
 * through two BehaviorSubjects, which replay their latest value to each new subscriber. The status
 * starts at Done, turns Loading on subscribe, and ends as Done, Error or Offline. Charts with
 * empty data are dropped.
 */
package app.company.chart

import com.lanvilor.android.app.ErrorLogger
import app.main.util.addToComposite
import app.network.api.ApiServiceFacade
import app.network.api.UiState
import app.rx.handleNetworkErrorMaybe
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.companies.Chart
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import ui.base.viewmodel.BaseViewModel

class CompanyChartsViewModel(private val networkManager: ApiServiceFacade) : BaseViewModel() {

    /**
     * Starts at Done, so a view that subscribes before any request shows no progress.
     */
    private val getCompanyChartsStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Done)
    /**
     * Has no default, so nothing is emitted until a load succeeds.
     */
    private val provideCompanyChartsSubject = BehaviorSubject.create<List<Chart>>()

    lateinit var chartType: SymbolType
    var chartId: Int = -1
    private var charts: MutableList<Chart> = mutableListOf()

    /**
     * Only stored here for the fragment; loading does not read it.
     */
    var period: Period = Period.MONTH

    override fun markInitialized() {
        super.markInitialized()
        requestCharts()
    }

    /**
     * Reading chartType before it is assigned throws, because it is lateinit.
     */
    private fun dataSource(): Single<List<Chart>> = when (chartType) {
        SymbolType.COMPANY -> networkManager.getCompanyCharts(chartId)
        SymbolType.FUND -> networkManager.getFundCharts(chartId)
    }

    private fun requestCharts() {
        dataSource()
            .compose(SchedulerFactory.create())
            .doOnSubscribe { getCompanyChartsStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                getCompanyChartsStateSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                getCompanyChartsStateSubject.onNext(UiState.Offline)
            }.subscribe {
                // For example, three charts where one has empty data leave two.
                charts = it.filter { !it.data.isEmpty() }.toMutableList()
                if (charts.size > 1) {
                    // Charts of the default symbol come first
                    charts.sortWith(Comparator { o1, o2 -> compareValues(o2.symbol.isDefault, o1.symbol.isDefault) })
                }
                emitCharts(charts)
            }.addToComposite(disposables)
    }

    private fun emitCharts(charts: List<Chart>) {
        // Done is sent before the list, so progress is hidden before the charts arrive.
        getCompanyChartsStateSubject.onNext(UiState.Done)
        provideCompanyChartsSubject.onNext(charts)
    }

    fun getStatusStream(): Observable<UiState> {
        // hide() exposes the subject only as an Observable, so callers cannot push values into it.
        return getCompanyChartsStateSubject.hide()
    }

    fun getChartsStream(): Observable<List<Chart>> {
        return provideCompanyChartsSubject.hide()
    }
}
