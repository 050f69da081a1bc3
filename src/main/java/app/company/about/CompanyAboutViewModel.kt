/*
 * Loads one company's about section over the network and exposes it as two read-only streams: a
 * load state and the section itself. fetchAboutSection starts the request and publishes Loading
 * when it is subscribed. The two failure handlers publish Error or Offline. A successful response
 * goes to onAboutSectionLoaded.
 */
package app.company.about

import ui.base.viewmodel.BaseViewModel
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import app.rx.handleNetworkErrorMaybe

class CompanyAboutViewModel(private val networkManager: ApiServiceFacade, private val companyId: Int) : BaseViewModel() {

    /**
     * The stream starts at Done, so a subscriber that arrives before any fetch sees an idle state.
     * As a BehaviorSubject, it replays the latest state to late subscribers.
     */
    private val getCompanyAboutStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    private val provideCompanyAboutSubject = BehaviorSubject.create<CompanyAboutSectionResponse>()

    val aboutState: Observable<UiState>
        get() = getCompanyAboutStateSubject.hide()

    val aboutSection: Observable<CompanyAboutSectionResponse>
        get() = provideCompanyAboutSubject.hide()

    fun fetchAboutSection() {
        val requestDisposable = networkManager.getCompanyAbout(companyId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { getCompanyAboutStateSubject.onNext(UiState.Loading) }
                .handleNonNetworkErrorSingle {
                    timber.log.Timber.e(it)
                    getCompanyAboutStateSubject.onNext(UiState.Error)
                }
                .handleNetworkErrorMaybe {
                    timber.log.Timber.e(it)
                    getCompanyAboutStateSubject.onNext(UiState.Offline)
                }
                .subscribe { response ->
                    onAboutSectionLoaded(response)
                }

        // The request's subscription joins the base view model's disposables, which ties its
        // lifetime to them.
        requestDisposable.addToComposite(disposables)
    }

    private fun onAboutSectionLoaded(response: CompanyAboutSectionResponse) {
        getCompanyAboutStateSubject.onNext(UiState.Done)
        // Done is published for every successful response, but a response with an empty name is
        // not forwarded. In that case aboutSection keeps replaying the previous section, or stays
        // silent if no section has arrived yet.
        if (response.name.isNotEmpty()) {
            provideCompanyAboutSubject.onNext(response)
        }
    }

}
