package app.company.employee.list

import com.lanvilor.android.api.ApiResponseStatus
import app.network.api2.EmployeeService
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.companies.EmployeeGroup
import com.lanvilor.android.util.extensions.addToComposite
import com.lanvilor.android.util.extensions.rx.handleNetworkErrorSingle
import com.lanvilor.android.util.extensions.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * A null or unmatched employer type makes the load fail with an error.
 */
class EmployerDetailsEmployeesViewModel(private val employerService: EmployeeService, private val employerType: EmployerType?) : BaseViewModel() {
    lateinit var employerName: String
    var employerBackgroundImage: String? = null

    /**
     * Starts as Done so a new observer gets a state before any load.
     */
    private val getEmployerEmployeesStateSubject: BehaviorSubject<ApiResponseStatus> = BehaviorSubject.createDefault(ApiResponseStatus.Done)
    /**
     * No initial value: observers get nothing until the first successful load.
     */
    private val provideEmployerEmployeesSubject: BehaviorSubject<List<EmployeeGroup>> = BehaviorSubject.create()

    fun getEmployerStateStream(): Observable<ApiResponseStatus> = getEmployerEmployeesStateSubject.hide()
    fun getEmployeeGroupsStream(): Observable<List<EmployeeGroup>> = provideEmployerEmployeesSubject.hide()

    fun loadEmployees() {
        employeeSource()
            .compose(SchedulerFactory.instance.create())
            .doOnSubscribe { getEmployerEmployeesStateSubject.onNext(ApiResponseStatus.Loading) }
            .handleNonNetworkErrorSingle {
                n.a.a_2.b(it)
                getEmployerEmployeesStateSubject.onNext(ApiResponseStatus.Error)
            }
            .handleNetworkErrorSingle {
                n.a.a_2.b(it)
                getEmployerEmployeesStateSubject.onNext(ApiResponseStatus.Offline)
            }
            .subscribe { response ->
                response
                    .filter { it.employees.isNotEmpty() }
                    .also { filteredGroups ->
                        filteredGroups
                            .flatMap { it.employees }
                            .onEach {
                                it.employerName = employerName
                                it.employerBackgroundImage = employerBackgroundImage
                            }
                    }
                    .run { provideEmployerEmployeesSubject.onNext(this) }
                // Done follows the groups, so observers see the new groups before the state
                // changes.
                getEmployerEmployeesStateSubject.onNext(ApiResponseStatus.Done)
            }
            .addToComposite(disposables)
    }

    private fun employeeSource(): Single<List<EmployeeGroup>> {
        return when (employerType) {
            is CompanyEmployerType -> employerService.getCompanyEmployees(employerType.typeId)
            is FundManagerEmployerType -> employerService.getFundManagerEmployees(employerType.typeId)
            is StartupEmployerType -> employerService.getStartupEmployees(employerType.typeId)
            else -> Single.error(Exception("No employee data source"))
        }
    }
}
