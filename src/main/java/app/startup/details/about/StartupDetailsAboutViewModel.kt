/*
 * Loads one startup's about section from StartupService and exposes it as two read-only streams,
 * one for UI state and one for the response. loadAbout moves the state to Loading, then to Offline
 * on network errors, Content on other errors, or Done on success. The response is published only
 * when its name is non-empty. Both streams are backed by behaviour subjects, so late subscribers
 * get the latest value.
 */
package app.startup.details.about

import app.network.api.UiState
import app.network.api2.StartupService
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.startups.StartupAboutSectionResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import com.lanvilor.android.app.ErrorLogger
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class StartupDetailsAboutViewModel(private val startupsService: StartupService,
    private val startupId: Int) : BaseViewModel() {

  /**
   * Starts at Done, so a subscriber arriving before any load first receives Done.
   */
  private val getStartupAboutStateSubject: BehaviorSubject<UiState> = BehaviorSubject.createDefault(UiState.Done)
  val stateObservable: Observable<UiState>
    get() = getStartupAboutStateSubject.hide()

  /**
   * No initial value, so subscribers receive nothing until a response is published.
   */
  private val provideStartupAboutSubject: BehaviorSubject<StartupAboutSectionResponse> = BehaviorSubject.create()
  val responseObservable: Observable<StartupAboutSectionResponse>
    get() = provideStartupAboutSubject.hide()

  fun loadAbout() {
    startupsService.getStartup(startupId)
        .compose(SchedulerFactory.create())
        .doOnSubscribe { getStartupAboutStateSubject.onNext(UiState.Loading) }
        .handleNonNetworkErrorSingle { ErrorLogger.log(it); getStartupAboutStateSubject.onNext(UiState.Content) }
        .handleNetworkErrorMaybe { ErrorLogger.log(it); getStartupAboutStateSubject.onNext(UiState.Offline) }
        .subscribe { publishResponse(it) }
        .addToComposite(disposables)
  }

  private fun publishResponse(response: StartupAboutSectionResponse) {
    getStartupAboutStateSubject.onNext(UiState.Done)
    if (response.name.isNotEmpty()) {
      provideStartupAboutSubject.onNext(response)
    }
  }
}
