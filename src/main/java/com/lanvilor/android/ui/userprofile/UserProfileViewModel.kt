/*
 * Backs the user profile screen with two BehaviorSubject streams, one of UserData and one of
 * UserProfileState, which callers get only as read-only Observables. User data comes either from
 * the copy cached in AppPreferences or from a network fetch, and a fetched result is published and
 * then written back to that cache. Clicks and logout steps become state events such as navigation,
 * errors or loading. Logout ends in clearSession, which wipes WebView cookies and the stored
 * session before emitting NavigateToWelcome. Each Rx subscription is added to disposables.
 */
package com.lanvilor.android.ui.userprofile

import android.webkit.CookieManager
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx2.SchedulerUtils
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist
import com.lanvilor.android.network.model.userdata.UserData
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class UserProfileViewModel(
    private val appConfig: AppPreferences,
    private val networkManager: ApiServiceFacade,
    private val companiesFilterManager: FilterManagerCompanies,
    private val watchlistFilterManager: FilterManagerWatchlist
) : BaseViewModel() {

    /**
     * As a BehaviorSubject it replays the latest state to each new subscriber, so a screen that
     * subscribes late still gets the last emitted state.
     */
    private val stateSubject = BehaviorSubject.create<UserProfileState>()
    private val userDataSubject = BehaviorSubject.create<UserData>()

    fun emitCachedUserData() {
        // Reads the cached copy synchronously, so user data can be shown without waiting for
        // loadUserData.
        userDataSubject.onNext(appConfig.getUserData())
    }

    fun loadUserData() {
        networkManager.getUserData()
            .compose(SchedulerUtils.ioToMain())
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                stateSubject.onNext(UserProfileState.Error)
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                stateSubject.onNext(UserProfileState.NoInternet)
            }
            .subscribe { publishUserData(it) }
            .addToComposite(disposables)
    }

    fun getUserDataObservable(): Observable<UserData> {
        // hide() wraps the subject so callers cannot cast it back and push values into it.
        return userDataSubject.hide()
    }

    fun getStateObservable(): Observable<UserProfileState> {
        return stateSubject.hide()
    }

    fun isDemoUser(): Boolean {
        return appConfig.isDemoUser
    }

    fun logout() {

        networkManager.logout(appConfig.pushToken)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { stateSubject.onNext(UserProfileState.Finish) }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                // Either report the failed logout or end the session locally anyway
                if (appConfig.isWantsToBeNotified) {
                    stateSubject.onNext(UserProfileState.LogoutError)
                } else {
                    clearSession()
                }
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                stateSubject.onNext(UserProfileState.NoInternet)
            }
            .subscribe { clearSession() }
            .addToComposite(disposables)
    }

    fun resetFilters() {
        watchlistFilterManager.resetAll()
        companiesFilterManager.resetAll()
        // Both filter managers are reset before LogoutConfirm is emitted, while session clearing
        // waits for onLogoutConfirmed.
        stateSubject.onNext(UserProfileState.LogoutConfirm)
    }

    private fun clearSession() {
        clearCookies()
        appConfig.clearSession()
        stateSubject.onNext(UserProfileState.NavigateToWelcome)
    }

    fun onLogoutConfirmed() {
        clearSession()
    }

    private fun clearCookies() {
        // Null means no callback for the removal result; flush then writes the cookie store to
        // persistent storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    fun onNotificationsSettingsClicked() {
        if (!appConfig.isDemoUser) {
            stateSubject.onNext(UserProfileState.NavigateToNotifications)
        } else {
            stateSubject.onNext(UserProfileState.ShowLoading)
        }
    }

    fun onRelationsClicked() {
        stateSubject.onNext(UserProfileState.NavigateToRelations)
    }

    fun onRequestsClicked() {
        stateSubject.onNext(UserProfileState.NavigateToRequests)
    }

    fun onUserSettingsClicked() {
        if (!appConfig.isDemoUser) {
            stateSubject.onNext(UserProfileState.NavigateToUserSettings)
        } else {
            stateSubject.onNext(UserProfileState.ShowLoading)
        }
    }

    private fun storeUserData(userData: UserData) {
        appConfig.saveUserData(userData)
    }

    /**
     * Subscribers receive the fresh data before it is saved to AppPreferences.
     */
    private fun publishUserData(userData: UserData) {
        userDataSubject.onNext(userData)
        storeUserData(userData)
    }
}
