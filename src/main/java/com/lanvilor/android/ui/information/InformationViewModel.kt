/*
 * Stores the notification choice locally and on the server, and exposes progress as an
 * InformationState stream. setNotificationsEnabled sets the push-token flag at once and then sends
 * the update. Subscribing emits Loading. Errors become Error or Failure, depending on whether they
 * are network errors. Success saves two more flags and emits Completed.
 */
package com.lanvilor.android.ui.information

import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.model.notificationsettings.NotificationsSettings
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import app.rx.handleNetworkErrorMaybe

class InformationViewModel(
        private val configuration: AppPreferences,
        private val networkManager: ApiServiceFacade): BaseViewModel() {

    /**
     * Starts at Loading and replays the latest state to each new subscriber.
     */
    private val stateSubject = BehaviorSubject.createDefault<InformationState>(InformationState.Loading)

    fun setNotificationsEnabled(value: Boolean) {
        // This is written before the request, so it stays set even when the update fails.
        configuration.isNeedsToSendPushToken = value
        changeNotificationSettings(value)
    }

    private fun changeNotificationSettings(value: Boolean) {
        // Only the success handler below changes the other two preferences. The subscription is
        // added to disposables.
        networkManager.updateNotificationsSettings(
                notificationsSettings = NotificationsSettings(value))
                .compose(SchedulerFactory.create())
                .doOnSubscribe { stateSubject.onNext(InformationState.Loading) }
                .handleNonNetworkErrorSingle({
                    timber.log.Timber.e(it)
                    stateSubject.onNext(InformationState.Error)})
                .handleNetworkErrorMaybe({
                    timber.log.Timber.e(it)
                    stateSubject.onNext(InformationState.Failure)})
                .subscribe { _ ->
                    configuration.isWantsToBeNotified = value
                    configuration.isNotificationsAllowPush = value
                    stateSubject.onNext(InformationState.Completed) }.addToComposite(disposables)
    }

    /**
     * Called after the error dialog, so the screen continues as if the update had worked.
     */
    fun notifyCompleted() = stateSubject.onNext(InformationState.Completed)

    /**
     * hide() stops callers from casting back to the subject and emitting states themselves.
     */
    fun stateObservable(): Observable<InformationState> = stateSubject.hide()
}
