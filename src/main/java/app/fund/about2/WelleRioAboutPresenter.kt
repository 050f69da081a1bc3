/*
 * Fetches the about section for one fund manager id and exposes both its loading state and the
 * result as observables. loadAboutSection moves the state subject to Loading, then to Done,
 * Content or Offline, and publishSectionResponse forwards named sections to the section subject.
 * Both subjects replay their latest value to late subscribers.
 */
package app.fund.about2

import app.main.util.addToComposite
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import ui.base.viewmodel.BaseViewModel
import app.rx.handleNetworkErrorMaybe

class WelleRioAboutPresenter(
    private val networkManager: ApiServiceFacade,
    private val welleRioId: Int
) : BaseViewModel() {

    /**
     * Starts at Done, so a subscriber that arrives before any load sees a settled state at once.
     */
    private val getWelleRioAboutStateSubject =
        BehaviorSubject.createDefault<UiState>(UiState.Done)
    /**
     * hide() stops callers from casting back to the subject and pushing states themselves.
     */
    val stateObservable: Observable<UiState>
        get() = getWelleRioAboutStateSubject.hide()

    /**
     * Has no default, so subscribers get nothing until a named section has arrived.
     */
    private val provideWelleRioAboutSubject =
        BehaviorSubject.create<WelleRioAboutSectionResponse>()
    val sectionObservable: Observable<WelleRioAboutSectionResponse>
        get() = provideWelleRioAboutSubject.hide()

    fun loadAboutSection() {
        networkManager.getFundManagerAbout(welleRioId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { getWelleRioAboutStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                // This handler reports non-network failures as Content, not as an error state.
                getWelleRioAboutStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                getWelleRioAboutStateSubject.onNext(UiState.Offline)
            }
            .subscribe { response -> publishSectionResponse(response) }
            .addToComposite(disposables)
    }

    private fun publishSectionResponse(sectionResponse: WelleRioAboutSectionResponse) {
        // Done is pushed before the name check, so an unnamed response still ends loading while
        // keeping the previous section.
        getWelleRioAboutStateSubject.onNext(UiState.Done)
        // Sections without a name are not published
        if (sectionResponse.name.isNotEmpty()) provideWelleRioAboutSubject.onNext(sectionResponse)
    }
}
