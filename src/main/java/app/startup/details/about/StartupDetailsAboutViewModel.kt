package app.startup.details.about

import com.lanvilor.android.api.ApiResponseStatus
import app.network.api2.StartupService
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.main.util.addToComposite
import com.lanvilor.android.main.util.rx.handleRetrofitError
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.startups.StartupAboutSectionResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import logging.errors.ErrorLogger

class StartupDetailsAboutViewModel(private val startupsService: StartupService,
    private val startupId: Int) : BaseViewModel() {

  /**
   * Starts as Done so a subscriber always receives a state at once.
   */
  private val getStartupAboutStateSubject: BehaviorSubject<ApiResponseStatus> = BehaviorSubject.createDefault(ApiResponseStatus.Done)
  val stateObservable: Observable<ApiResponseStatus>
    get() = getStartupAboutStateSubject.hide()

  /**
   * No initial value; a late subscriber gets only the last published response.
   */
  private val provideStartupAboutSubject: BehaviorSubject<StartupAboutSectionResponse> = BehaviorSubject.create()
  val responseObservable: Observable<StartupAboutSectionResponse>
    get() = provideStartupAboutSubject.hide()

  fun loadAbout() {
    startupsService.getStartup(startupId)
        .compose(SchedulerFactory.create())
        .doOnSubscribe { getStartupAboutStateSubject.onNext(ApiResponseStatus.Loading) }
        .handleRetrofitError { ErrorLogger.logError(it); getStartupAboutStateSubject.onNext(ApiResponseStatus.Content) }
        .handleRetrofitError { ErrorLogger.logError(it); getStartupAboutStateSubject.onNext(ApiResponseStatus.Offline) }
        .subscribe { publishResponse(it) }
        .addToComposite(disposables)
  }

  private fun publishResponse(response: StartupAboutSectionResponse) {
    // Done is emitted before the name check, so a response with an empty name ends loading but
    // publishes nothing, and any earlier response stays replayed.
    getStartupAboutStateSubject.onNext(ApiResponseStatus.Done)
    if (response.name.isNotEmpty()) {
      provideStartupAboutSubject.onNext(response)
    }
  }
}
