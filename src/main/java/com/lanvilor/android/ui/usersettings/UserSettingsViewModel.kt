/*
 * Drives a user settings screen: the view subscribes to the observe* streams and calls the on*
 * handlers, which answer by pushing values into private subjects. Network results are saved to
 * AppPreferences before they are emitted, so onLinkedInToggled, which reads only that cache, sees
 * the latest fetch. Disconnecting LinkedIn takes two calls: onLinkedInToggled asks for a
 * confirmation alert, then onDisconnectLinkedInConfirmed sends the request.
 */
package com.lanvilor.android.ui.usersettings

import android.webkit.CookieManager
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx2.SchedulerFactory
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.model.baseApiError.BaseApiError
import com.lanvilor.android.network.model.userdata.UserData
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.lanvilor.android.app.ErrorLogger
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class UserSettingsViewModel(private val configuration: AppPreferences, private val networkManager: ApiServiceFacade) :
        BaseViewModel() {
    private val stateSubject = PublishSubject.create<UserSettingsState>()

    /**
     * A BehaviorSubject replays the latest user data to each new subscriber, unlike the
     * PublishSubject streams around it, which deliver only events emitted after subscription.
     */
    private val userDataSubject = BehaviorSubject.create<UserData>()

    private val navigateToLinkedInSubject = PublishSubject.create<Unit>()

    private val showDisconnectAlertSubject = PublishSubject.create<Unit>()

    /**
     * hide() exposes each subject as a plain Observable, so callers can subscribe but cannot emit.
     */
    fun observeState(): Observable<UserSettingsState> {
        return stateSubject.hide()
    }

    fun observeNavigateToLinkedIn(): Observable<Unit> {
        return navigateToLinkedInSubject.hide()
    }

    fun observeShowDisconnectAlert(): Observable<Unit> {
        return showDisconnectAlertSubject.hide()
    }

    private fun saveUserData(userData: UserData) {
        configuration.saveUserData(userData)
    }
    private fun publishUserData(userData: UserData) {
        saveUserData(userData)
        userDataSubject.onNext(userData)
    }

    fun publishCachedUserData() {
        userDataSubject.onNext(configuration.getUserData())
    }

    fun loadUserData() {
        // The lambda given to handleNonNetworkErrorSingle logs and emits Error with its default
        // arguments, and the one given to handleNetworkErrorMaybe logs and emits
        // ShowDisconnectDialog. The subscribe callback saves and publishes the fetched data.
        val disposable = networkManager.getUserData().compose(SchedulerFactory.create()).handleNonNetworkErrorSingle { error ->
            ErrorLogger.log(error)
            stateSubject.onNext(UserSettingsState.Error())
        }.handleNetworkErrorMaybe { error ->
            ErrorLogger.log(error)
            stateSubject.onNext(UserSettingsState.
                ShowDisconnectDialog)
        }.subscribe { userData ->
            publishUserData(userData)
        }
        disposable.addToComposite(disposables)
    }

    fun onLinkedInToggled() {
        val userData = configuration.getUserData()
        // Connecting is checked first, so if both flags are true the connect path wins; if neither
        // is true the call does nothing.
        if (userData.canConnectWithLinkedin) {
            clearCookies()
            navigateToLinkedInSubject.onNext(Unit)
        } else if (userData.canDisconnectLinkedin) {
            showDisconnectAlertSubject.onNext(Unit)
        }
    }

    fun onPrivacyPolicyClicked() {
        stateSubject.onNext(UserSettingsState.ShowPrivacyPolicy)
    }

    private fun disconnectLinkedIn() {
        val disposable = networkManager.deactivateAccount()
                .compose(SchedulerFactory.create())
                .doOnSubscribe {
                    // ConnectLinkedIn is emitted when the request is subscribed, before any
                    // response arrives.
                    stateSubject.onNext(UserSettingsState.ConnectLinkedIn)
                }
                .handleNonNetworkErrorSingle { error ->
                    ErrorLogger.log(error)
                    // On an unprocessable response, show the LinkedIn error and refresh the user data
                    val errorMessage = if (error.response?.code() == ApiConstants.unprocessableStatusCode) {
                        // Example: a 422 whose body parses with errors["linkedin_id"] = ["x"]
                        // emits Error("x") and triggers a reload. If the body does not parse,
                        // errorMessage is null and no reload happens, and any other status emits
                        // Error(null).
                        error.parseErrorBody(BaseApiError::class.java)?.let { errorBody ->
                            val message = errorBody.errors["linkedin_id"]?.firstOrNull()
                            loadUserData()
                            message
                        }
                    } else null
                    stateSubject.onNext(UserSettingsState.Error(errorMessage))
                }
                .handleNetworkErrorMaybe { error ->
                    ErrorLogger.log(error)
                    stateSubject.onNext(UserSettingsState.
                        ShowDisconnectDialog)
                }.subscribe {
                    // On success the screen gets NoChange, cookies are cleared, and the user data
                    // is reloaded so the cached flags read by onLinkedInToggled are refreshed.
                    stateSubject.onNext(UserSettingsState.NoChange)
                    clearCookies()
                    loadUserData()
                }
        disposable.addToComposite(disposables)
    }

    private fun clearCookies() {
        // Removes every cookie from the WebView CookieManager without a completion callback, then
        // flush writes the emptied store to persistent storage.
        with(CookieManager.getInstance()) {
            removeAllCookies(null)
            flush()
        }
    }

    fun onDisconnectLinkedInConfirmed() {
        disconnectLinkedIn()
    }

    fun observeUserData(): Observable<UserData> {
        return userDataSubject.hide()
    }

    /**
     * Emits ChangeEmail; this handler and the three below each emit one fixed state and touch no
     * other data.
     */
    fun onConnectLinkedInClicked() {
        stateSubject.onNext(UserSettingsState.ChangeEmail)
    }

    fun onDisconnectLinkedInClicked() {
        stateSubject.onNext(UserSettingsState.ChangePassword)
    }

    fun onOpenCompanyClicked() {
        stateSubject.onNext(UserSettingsState.SetPassword)
    }

    fun onLinkedInActionClicked() {
        stateSubject.onNext(UserSettingsState.ChangeUsername)
    }
}
