/*
 * Runs the login screen: outcomes are pushed as LoginState values into a BehaviorSubject that the
 * view reads through stateObservable, so a late subscriber still gets the latest state. onStart
 * reports Success at once when an access token is already stored, and login calls authenticate and
 * maps each result to one state. A successful response stores both tokens and yields Success for
 * returning users, or InformationRequired on the first login.
 */
package com.lanvilor.android.ui.login

import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.model.LoginErrorResponse
import com.lanvilor.android.network.model.login.AuthenticationResponse
import ui.base.viewmodel.BaseViewModel
import app.network.api.ApiServiceFacade
import app.main.util.addToComposite
import app.rx.handleNetworkError
import app.rx.handleNonNetworkError
import app.rx2.SchedulerUtils
import app.rx.trackLoading
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class LoginViewModel(
  private val configuration: AppPreferences,
  private val networkManager: ApiServiceFacade
) : BaseViewModel() {

  private val stateSubject = BehaviorSubject.create<LoginState>()
  /**
   * Starts as true and is handed to trackLoading along with the login request.
   */
  private val loadingSubject = BehaviorSubject.createDefault(true)

  val stateObservable: Observable<LoginState>
    get() = stateSubject.hide()

  var errorMessage: String? = null
    private set

  fun onStart() {
    if (configuration.hasAccessToken()) {
      stateSubject.onNext(LoginState.Success)
    }
  }

  fun login(id: String, password: String) {
    // Loading is emitted when the request is subscribed. Errors with a body are parsed into
    // LoginErrorResponse, and failures without a response end in NoInternet.
    val observable = networkManager.authenticate(id, password)
        .compose(SchedulerUtils.ioToMain())
        .doOnSubscribe { stateSubject.onNext(LoginState.Loading) }
        .trackLoading("Loading", loadingSubject)
        .handleNonNetworkError {
          // A null parse result reaches the else branch of handleLoginError and becomes
          // ErrorGeneric.
          handleLoginError(it.parseErrorBody(LoginErrorResponse::class.java))
        }
        .handleNetworkError {
          Timber.e(it)
          stateSubject.onNext(LoginState.NoInternet)
        }

    observable.subscribe(Consumer {
      handleAuthenticationResponse(it)
    }, ThrowableLogger).addToComposite(disposables)
  }

  /**
   * errorMessage is updated even for generic errors, but only the two listed error codes pass the
   * message on inside ErrorLoginUnauthorized.
   */
  private fun handleLoginError(response: LoginErrorResponse?) {
    errorMessage = response?.message
    when (response?.error) {
      "invalid_credentials", "account_not_confirmed" -> {
        stateSubject.onNext(LoginState.ErrorLoginUnauthorized(errorMessage))
      }
      else -> stateSubject.onNext(LoginState.ErrorGeneric)
    }
  }

  private fun handleAuthenticationResponse(response: AuthenticationResponse) {
    configuration.accessToken = response.accessToken
    configuration.refreshToken = response.refreshToken
    // isLoggedInBefore is written before the state is emitted, so only the first successful login
    // against the stored preferences yields InformationRequired.
    if (configuration.isLoggedInBefore) {
      stateSubject.onNext(LoginState.Success)
    } else {
      configuration.isLoggedInBefore = true
      stateSubject.onNext(LoginState.InformationRequired)
    }
  }

  private object ThrowableLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
      Timber.d(e)
    }
  }
}
