/*
 * Drives the demo login and publishes its progress as a stream of DemoLoginStatus values.
 * loginAsDemo refreshes authentication off the main thread and delivers the result on the main
 * thread. On success it stores the access token and the demo flag in preferences and emits
 * Success. A parsed server error emits Error, and a network error emits Failure.
 */
package com.lanvilor.android.ui.welcome

import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNetworkError
import app.rx.handleNonNetworkError
import app.rx2.SchedulerUtils
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.model.LoginErrorResponse
import com.lanvilor.android.network.model.login.AuthenticationResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class DemoLoginViewModel(
        private val configuration: AppPreferences,
        private val networkManager: ApiServiceFacade
): BaseViewModel() {

    /**
     * A BehaviorSubject hands its latest status to each new subscriber, starting with Loading
     * before any login attempt.
     */
    private val stateSubject = BehaviorSubject.createDefault<DemoLoginStatus>(DemoLoginStatus.Loading)

    private var errorMessage: String? = null

    /**
     * hide exposes the status read-only, so only this view model can push new states.
     */
    val state: Observable<DemoLoginStatus>
        get() = stateSubject.hide()

    fun getErrorMessage(): String? {
        return errorMessage
    }

    /**
     * True whenever preferences hold an access token, for example after a previous successful
     * login stored one.
     */
    val isDemoEnabled
        get() = configuration.hasAccessToken()

    /**
     * All four LinkedIn settings must be non-blank. One blank value makes this false.
     */
    fun hasCredentials(): Boolean {
        return  !configuration.linkedinApiKey.isBlank() &&
                !configuration.linkedinApiSecret.isBlank() &&
                !configuration.linkedinReadScope.isBlank() &&
                !configuration.linkedinRedirectUrl.isBlank()
    }

    fun loginAsDemo() {
                networkManager
                        .refreshAuthentication()
                        .compose(SchedulerUtils.ioToMain())
                        .handleNonNetworkError { throwable ->
                            handleLoginError(throwable.parseErrorBody(LoginErrorResponse::class.java))
                        }
                        .handleNetworkError {
                            Timber.e(it)
                            stateSubject.onNext(DemoLoginStatus.Failure)
                        }
                        .subscribe({ handleLoginSuccess(it) }) { Timber.d(it) }.addToComposite(disposables)
    }

    private fun handleLoginError(response: LoginErrorResponse?) {
        // Kept in a field so getErrorMessage returns the same message that the Error state
        // carries.
        errorMessage = response?.message
        stateSubject.onNext(
                DemoLoginStatus.Error(
                getErrorMessage()
        ))
    }

    private fun handleLoginSuccess(response: AuthenticationResponse) {
        // Both values are written before Success is emitted, so a subscriber reacting to Success
        // already sees the stored token.
        configuration.isDemoUser = true
        configuration.accessToken = response.accessToken
        stateSubject.onNext(DemoLoginStatus.Success)
    }
}
