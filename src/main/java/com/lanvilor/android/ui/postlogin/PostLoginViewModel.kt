/*
 * Turns the post-login flag into the next screen state and exposes it as a stream. The state
 * starts as Loading. postLogin maps true to NeedsWelcome and false to NeedsLogin, and each new
 * observer first gets the latest state.
 */
package com.lanvilor.android.ui.postlogin

import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.app.AppPreferences
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class PostLoginViewModel(
        configuration: AppPreferences,
        networkManager: ApiServiceFacade
    ) : BaseViewModel() {

    //state variables
    private val stateSubject: BehaviorSubject<PostLoginStatus> = BehaviorSubject.createDefault(PostLoginStatus.Loading)

    private fun emitState(loggedIn: Boolean) {
        if ( loggedIn ) {
            stateSubject.onNext(PostLoginStatus.NeedsWelcome)
        } else {
            stateSubject.onNext(PostLoginStatus.NeedsLogin)
        }
    }

    fun postLogin(loggedIn: Boolean) {
        emitState(loggedIn)
    }

    /**
     * hide() exposes the subject only as an Observable, so callers can't push states into it.
     */
    fun observeState(): Observable<PostLoginStatus> = stateSubject.hide()
}
