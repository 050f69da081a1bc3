/*
 * Sends one user-data change request and publishes its progress and outcome as ChangeUserDataState
 * values through a BehaviorSubject. The constructor's dataType fixes which network call
 * sendRequest makes, so each request passed to changeUserData must be the matching request
 * subclass. On subscription the state becomes Loading. The state then becomes Success via
 * handleSuccess, Failure from the network-error handler, or a state chosen by handleError from the
 * other error handler. handleSuccess also stores any returned tokens in AppPreferences, and each
 * subscription is added to disposables.
 */
package com.lanvilor.android.ui.changeuserdata

import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.RetrofitException
import com.lanvilor.android.network.model.userdata.ChangeEmailRequest
import com.lanvilor.android.network.model.userdata.ChangePasswordRequest
import com.lanvilor.android.network.model.userdata.ChangeUserDataErrorResponse
import com.lanvilor.android.network.model.userdata.ChangeUserDataRequest
import com.lanvilor.android.network.model.userdata.ChangeUserDataResponse
import com.lanvilor.android.network.model.userdata.ChangeUsernameRequest
import com.lanvilor.android.network.model.userdata.SetPasswordRequest
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe
import app.rx2.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import com.lanvilor.android.app.ErrorLogger

class ChangeUserDataViewModel(
    private val networkManager: ApiServiceFacade,
    private val dataType: ChangeUserDataType,
    private val configuration: AppPreferences
) : BaseViewModel() {

    /**
     * New subscribers immediately receive the latest state, which is Idle until the first
     * emission.
     */
    private val stateSubject: BehaviorSubject<ChangeUserDataState> =
        BehaviorSubject.createDefault(ChangeUserDataState.Idle)

    /**
     * hide() exposes the stream without the Subject type, so observers cannot push states.
     */
    val stateObservable: Observable<ChangeUserDataState>
        get() = stateSubject.hide()

    /**
     * Read from preferences on every access rather than cached.
     */
    val newEmail get() = configuration.email
    val newUsername get() = configuration.username

    fun resetState() {
        stateSubject.onNext(ChangeUserDataState.Reset)
    }

    /**
     * The cast is chosen by dataType, not by the request's runtime type. For example, USERNAME
     * with a ChangeEmailRequest throws ClassCastException here, synchronously inside
     * changeUserData and before Loading is emitted.
     */
    private fun sendRequest(changeUserDataRequest: ChangeUserDataRequest): Single<ChangeUserDataResponse> {
        return when (dataType) {
            ChangeUserDataType.EMAIL -> networkManager.changeEmail(changeUserDataRequest as ChangeEmailRequest)
            ChangeUserDataType.USERNAME -> networkManager.changeUsername(changeUserDataRequest as ChangeUsernameRequest)
            ChangeUserDataType.CHANGE_PASSWORD -> networkManager.changePassword(changeUserDataRequest as ChangePasswordRequest)
            ChangeUserDataType.SET_PASSWORD -> networkManager.setPassword(changeUserDataRequest as SetPasswordRequest)
        }
    }

    fun changeUserData(changeUserDataRequest: ChangeUserDataRequest) {
        sendRequest(changeUserDataRequest)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { stateSubject.onNext(ChangeUserDataState.Loading) }
            .handleNonNetworkErrorSingle {
                ErrorLogger.log(it)
                handleError(it)
            }
            .handleNetworkErrorMaybe {
                ErrorLogger.log(it)
                stateSubject.onNext(ChangeUserDataState.Failure)
            }
            .subscribe({
                handleSuccess(it)
            })
            .addToComposite(disposables)
    }

    private fun handleSuccess(response: ChangeUserDataResponse) {
        stateSubject.onNext(ChangeUserDataState.Success(response.message))
        // Each token is overwritten only when the response includes it; a null leaves the stored
        // value unchanged.
        response.accessToken?.let { configuration.accessToken = it }
        response.refreshToken?.let { configuration.refreshToken = it }
    }

    private fun handleError(error: RetrofitException) {
        // 422: the server rejected the submitted data and describes why in the body
        if (error.response?.code() == 422) {
            val errorResponse = error.parseErrorBody(ChangeUserDataErrorResponse::class.java)
            if (errorResponse != null) {
                // An old-password error takes priority over the general message, and only its
                // first entry is shown.
                val oldPasswordError = errorResponse.errors?.oldPassword
                if (oldPasswordError != null) {
                    stateSubject.onNext(ChangeUserDataState.OldPasswordError(oldPasswordError[0]))
                    return
                }
                // errorResponse.message may be null, which ServerError accepts.
                stateSubject.onNext(ChangeUserDataState.ServerError(errorResponse.message))
            } else {
                // A 422 whose body could not be parsed into ChangeUserDataErrorResponse.
                stateSubject.onNext(ChangeUserDataState.UnknownError)
            }
        } else {
            // Any other status code, or no response at all.
            stateSubject.onNext(ChangeUserDataState.UnknownError)
        }
    }

}
