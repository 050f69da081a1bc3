/*
 * Sends a password-reset request and reports its progress and outcome as ForgotPasswordState
 * values on one stream. resetPassword emits Loading when the request is subscribed. It then emits
 * Success on a result, or InvalidEmail, Failure or NetworkError from the error handler blocks,
 * each of which logs the error first. observeState exposes the stream through hide(), so callers
 * can observe it but cannot push states into it.
 */
package com.lanvilor.android.ui.forgotpassword

import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx2.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import com.lanvilor.android.app.ErrorLogger
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class ForgotPasswordViewModel(private val networkManager: ApiServiceFacade) : BaseViewModel() {

    /**
     * Emits each state once, only to current subscribers.
     */
    private val stateSubject = PublishSubject.create<ForgotPasswordState>()

    fun resetPassword(email: String) {
        networkManager
            .requestPasswordReset(email)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { stateSubject.onNext(ForgotPasswordState.Loading) }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                // HTTP 422: the server rejected the given address
                if (it.response?.code() == 422) {
                    stateSubject.onNext(ForgotPasswordState.InvalidEmail)
                } else {
                    stateSubject.onNext(ForgotPasswordState.Failure)
                }
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                stateSubject.onNext(ForgotPasswordState.NetworkError)
            }
            .subscribe { _ -> stateSubject.onNext(ForgotPasswordState.Success) }
            .addToComposite(disposables)
    }

    fun observeState(): Observable<ForgotPasswordState> = stateSubject.hide()
}
