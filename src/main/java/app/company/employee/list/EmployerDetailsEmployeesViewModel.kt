/*
 * Loads one employer's employee groups and publishes them through two BehaviorSubjects that the
 * screen observes: one carries the loading state and one carries the groups. loadEmployees picks a
 * service call by employer type and sets the state to Loading on subscribe. On success it drops
 * empty groups, stamps each employee with employerName and employerBackgroundImage, then emits the
 * groups followed by Done. employerName must be assigned before that success callback runs.
 */
package app.company.employee.list

import app.network.api.UiState
import app.network.api2.EmployeeService
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.model.companies.EmployeeGroup
import app.main.util.addToComposite
import app.rx.handleNetworkErrorMaybe
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class EmployerDetailsEmployeesViewModel(private val employerService: EmployeeService, private val employerType: EmployerType?) : BaseViewModel() {
    lateinit var employerName: String
    var employerBackgroundImage: String? = null

    /**
     * Starts at Done so an observer gets a state at once; a BehaviorSubject replays its latest
     * value, so a view that subscribes after loading finished still sees the result.
     */
    private val getEmployerEmployeesStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Done)
    private val provideEmployerEmployeesSubject: BehaviorSubject<List<EmployeeGroup>> = BehaviorSubject.create()

    fun getEmployerStateStream(): Observable<UiState> = getEmployerEmployeesStateSubject.hide()
    fun getEmployeeGroupsStream(): Observable<List<EmployeeGroup>> = provideEmployerEmployeesSubject.hide()

    fun loadEmployees() {
        employeeSource()
            .compose(SchedulerFactory.create())
            .doOnSubscribe { getEmployerEmployeesStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                getEmployerEmployeesStateSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                getEmployerEmployeesStateSubject.onNext(UiState.Offline)
            }
            .subscribe { response ->
                response
                    .filter { it.employees.isNotEmpty() }
                    .also { filteredGroups ->
                        filteredGroups
                            .flatMap { it.employees }
                            .onEach {
                                // The flatMap result is thrown away, but the assignments still
                                // show in the emitted groups because they change the same Employee
                                // objects those groups hold.
                                it.employerName = employerName
                                it.employerBackgroundImage = employerBackgroundImage
                            }
                    }
                    .run { provideEmployerEmployeesSubject.onNext(this) }
                getEmployerEmployeesStateSubject.onNext(UiState.Done)
            }
            .addToComposite(disposables)
    }

    private fun employeeSource(): Single<List<EmployeeGroup>> {
        // A null type, or any type not matched here, gives a failing Single, which reaches the
        // error handlers instead of a service call.
        return when (employerType) {
            is CompanyEmployerType -> employerService.getCompanyEmployees(employerType.typeId)
            is FundManagerEmployerType -> employerService.getFundManagerEmployees(employerType.typeId)
            is StartupEmployerType -> employerService.getStartupEmployees(employerType.typeId)
            else -> Single.error(Exception("No employee data source"))
        }
    }
}
