/*
 * Turns the OK press into a Done state, and the BehaviorSubject replays the latest state to each
 * new subscriber.
 */
package com.lanvilor.android.ui.forgotpasswordemailsent

import ui.base.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ForgotPasswordEmailSentViewModel : BaseViewModel() {

    private val stateSubject: BehaviorSubject<ForgotPasswordEmailSentState> = BehaviorSubject.create()

    fun observeState(): Observable<ForgotPasswordEmailSentState> = stateSubject.hide()

    fun onOkClicked() {
        stateSubject.onNext(ForgotPasswordEmailSentState.Done)
    }
}
