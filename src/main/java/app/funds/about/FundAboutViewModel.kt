/*
 * Loads the about section for one fund and publishes the result through two streams. The state
 * stream starts at Done, moves to Loading on subscribe, then to Done, Offline or Content. The data
 * stream receives a response only when its name isn't empty. Call loadFundAbout to start a load;
 * its subscription joins the base class's disposables.
 */
package app.funds.about

import com.lanvilor.android.app.ErrorLogger
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.lanvilor.android.network.model.funds.FundAboutSectionResponse
import io.reactivex.subjects.BehaviorSubject
import app.rx.handleNetworkErrorMaybe

class FundAboutViewModel(
    private val networkManager: ApiServiceFacade,
    private val fundId: Int
) : BaseViewModel() {

    /**
     * As a BehaviorSubject it hands the latest state to each new subscriber, so a late observer
     * still sees Loading or the final outcome.
     */
    private val getFundAboutStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    private val provideFundAboutSubject = BehaviorSubject.create<FundAboutSectionResponse>()

    fun loadFundAbout() {
        val disposable = networkManager
            .getFundAbout(fundId)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { getFundAboutStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                getFundAboutStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                getFundAboutStateSubject.onNext(UiState.Offline)
            }
            .subscribe { response ->
                handleFundAbout(response)
            }

        disposable.addToComposite(disposables)
    }

    fun getFundAboutState() = getFundAboutStateSubject.hide()

    fun getFundAboutStream() = provideFundAboutSubject.hide()

    /**
     * Done is published before the data. A response with an empty name still sets Done but gives
     * the data stream no new value, so observers keep the previous section or none.
     */
    private fun handleFundAbout(fundAbout: FundAboutSectionResponse) {
        getFundAboutStateSubject.onNext(UiState.Done)
        if (fundAbout.name.isNotEmpty()) {
            provideFundAboutSubject.onNext(fundAbout)
        }
    }
}
