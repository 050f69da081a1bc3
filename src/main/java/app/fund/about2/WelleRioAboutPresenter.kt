package app.fund.about2

import app.main.util.addToComposite
import app.network.api.ApiResponseStatus
import app.network.api.ApiServiceFacade
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import n.a.a_2
import ui.base.viewmodel.BaseViewModel

class WelleRioAboutPresenter(
    private val networkManager: ApiServiceFacade,
    private val welleRioId: Int
) : BaseViewModel() {

    /**
     * Starts as Done, so a subscriber that attaches before any load sees Done rather than nothing.
     */
    private val getWelleRioAboutStateSubject =
        BehaviorSubject.createDefault<ApiResponseStatus>(ApiResponseStatus.Done)
    val stateObservable: Observable<ApiResponseStatus>
        get() = getWelleRioAboutStateSubject.hide()

    /**
     * No initial value, so subscribers get nothing until a named section arrives; after that, the
     * latest one is replayed.
     */
    private val provideWelleRioAboutSubject =
        BehaviorSubject.create<WelleRioAboutSectionResponse>()
    val sectionObservable: Observable<WelleRioAboutSectionResponse>
        get() = provideWelleRioAboutSubject.hide()

    fun loadAboutSection() {
        networkManager.getWelleRioAboutSection(welleRioId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { getWelleRioAboutStateSubject.onNext(ApiResponseStatus.Loading) }
            .handleNonNetworkErrorSingle {
                a_2.b(it)
                getWelleRioAboutStateSubject.onNext(ApiResponseStatus.Content)
            }
            .handleNonNetworkErrorSingle {
                a_2.b(it)
                getWelleRioAboutStateSubject.onNext(ApiResponseStatus.Offline)
            }
            .subscribe { response -> publishSectionResponse(response) }
            .addToComposite(disposables)
    }

    private fun publishSectionResponse(sectionResponse: WelleRioAboutSectionResponse) {
        // Done is emitted even when the section is then dropped for having no name, so the state
        // always leaves Loading after a successful response.
        getWelleRioAboutStateSubject.onNext(ApiResponseStatus.Done)
        // Sections without a name are not published
        if (sectionResponse.name.isNotEmpty()) provideWelleRioAboutSubject.onNext(sectionResponse)
    }
}
