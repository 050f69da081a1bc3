/*
 * Drives a screen that activates a request with a code the user enters. When initialized it loads
 * a company background, and on demand it sends the activation or asks for the code to be sent
 * again. Each call reports its progress through its own state stream. Every call goes through the
 * scheduler transformer and emits a loading state on subscribe. Non-network and network failures
 * become separate states, and any server text is stored in message or errorMessage for the view to
 * read once a state arrives. All subscriptions are added to the base class's disposables.
 */
package com.lanvilor.android.ui.activaterequest

import app.network.api.ApiServiceFacade
import app.network.api.UiState
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.baseApiError.BaseApiError
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import com.lanvilor.android.network.model.requests.ActivateRequest
import com.lanvilor.android.network.model.requests.ResendActivationCodeRequest
import com.lanvilor.android.ui.requests.ActivatedRequestRelay
import com.lanvilor.android.app.ErrorLogger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import app.rx.handleNetworkErrorMaybe

class ActivateRequestViewModel(
    private val networkManager: ApiServiceFacade,
    private val activateRequestData: ActivateRequestData,
    private val requestActivatedNotifier: ActivatedRequestRelay
) : BaseViewModel() {

    var message: String? = null
    var errorMessage: String? = null

    val investorName = activateRequestData.companyName
    val companyName = activateRequestData.companyIndustry
    val description = activateRequestData.companyLogoUrl

    /**
     * activate() sends this value as the code, so the view must set it before calling activate();
     * it starts as an empty string.
     */
    var activationCode: String = ""

    /**
     * Filled from the about response in loadCompanyBackground, and only meaningful once the
     * background state stream has emitted Done.
     */
    var companyBackground: String? = null

    /**
     * A PublishSubject, so an observer that subscribes after an activation state was emitted never
     * receives it. The two BehaviorSubject streams below replay their latest state to new
     * observers.
     */
    private val activateRequestStateSubject: PublishSubject<ActivateRequestState> = PublishSubject.create()
    private val resendActivateRequestCodeStateSubject: BehaviorSubject<UiState> =  BehaviorSubject.create()

    private val companyBackgroundImageStateSubject = BehaviorSubject.create<UiState>()


    /**
     * hide() hands out a plain Observable, so callers cannot push states into the subject.
     */
    fun getActivateRequestState(): Observable<ActivateRequestState> {
        return activateRequestStateSubject.hide();
    }

    fun getCompanyBackgroundImageState(): Observable<UiState> {
        return companyBackgroundImageStateSubject.hide()
    }
    fun getResendActivateRequestCodeState(): Observable<UiState> {
        return resendActivateRequestCodeStateSubject.hide()
    }

    private fun loadCompanyBackground() {
        networkManager.getCompanyAbout(activateRequestData.companyId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { companyBackgroundImageStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle { ErrorLogger.log(it)
                companyBackgroundImageStateSubject.onNext(UiState.Error) }
            .handleNetworkErrorMaybe { ErrorLogger.log(it)
                companyBackgroundImageStateSubject.onNext(UiState.Offline) }
            .subscribe { response: CompanyAboutSectionResponse ->
                companyBackground = response.background
                companyBackgroundImageStateSubject.onNext(UiState.Done) }.addToComposite(disposables)

    }

    fun resendActivationCode() {
         networkManager.resendActivationCode(ResendActivationCodeRequest(activateRequestData.shareholderId))
            .compose(SchedulerFactory.create())
            .doOnSubscribe { resendActivateRequestCodeStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                // An error body maps each field key to a list of messages. Only the first
                // shareholder_id message is kept, and errorMessage is null when the body can't be
                // parsed or lacks that key.
                val error = it.parseErrorBody(BaseApiError::class.java)
                errorMessage = if (error == null) null else error.errors["shareholder_id"]?.first()
                resendActivateRequestCodeStateSubject.onNext(UiState.Error) }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                resendActivateRequestCodeStateSubject.onNext(UiState.Offline) }
            .subscribe {
                // The first entry of the resend response becomes the message shown to the user.
                message = it.first()
                resendActivateRequestCodeStateSubject.onNext(UiState.Done) }.addToComposite(disposables)
    }

    fun activate() {
        networkManager
            .activateRequest(ActivateRequest(activateRequestData.companyId, activationCode))
            .compose(SchedulerFactory.create())
            .doOnSubscribe { activateRequestStateSubject.onNext(ActivateRequestState.Loading) }
            .handleNonNetworkErrorSingle {
                val error = it.parseErrorBody(BaseApiError::class.java)
                if (error != null) {
                    // The key checks below are independent. If the body has both code and
                    // company_id, InvalidCode and then Error are emitted, and errorMessage ends up
                    // holding the company_id text.
                    if (error.errors.containsKey("code")) {
                        errorMessage = error.errors["code"]?.first()
                        activateRequestStateSubject.onNext(ActivateRequestState.InvalidCode)
                    }
                    if (error.errors.containsKey("company_id")) {
                        errorMessage = error.errors["company_id"]?.first()
                        activateRequestStateSubject.onNext(ActivateRequestState.Error)
                    }
                    if (!error.errors.containsKey("code") && !error.errors.containsKey("company_id")) {
                        errorMessage = null
                        activateRequestStateSubject.onNext(ActivateRequestState.Error)
                    }
                } else {
                    errorMessage = null
                    activateRequestStateSubject.onNext(ActivateRequestState.Error)
                }
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                activateRequestStateSubject.onNext(ActivateRequestState.NetworkError)
            }
            .subscribe {
                message = it.message
                // The shareholder id is posted to the relay before Success is emitted, so relay
                // listeners hear of the activation before this screen reacts to it.
                requestActivatedNotifier.post(activateRequestData.shareholderId)
                activateRequestStateSubject.onNext(ActivateRequestState.Success)
            }.addToComposite(disposables)
    }


    override fun markInitialized() {
        super.markInitialized()
        // The background request starts only after the base class has marked the view model
        // initialized.
        loadCompanyBackground()
    }
}
