/*
 * Loads the user's notification settings from the server after the view model is initialized and
 * copies them into AppPreferences. It exposes the settings and a request status to the UI through
 * two BehaviorSubjects. fetchSettings writes the settings to preferences before publishing them,
 * so buildSettingsFromPreferences and emitCurrentSettings return the values the UI just received.
 * changeSettings sends edits only when a push token is stored; otherwise it asks PushManager for a
 * token and calls itself again. Every subscription is added to the base class's disposables.
 */
package com.lanvilor.android.ui.notificationssettings

import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.model.notificationsettings.NotificationsSettings
import com.lanvilor.android.network.push.PushManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class NotificationsSettingsViewModel internal constructor(private val networkManager: ApiServiceFacade,
                                                          private val configuration: AppPreferences,
                                                          private val pushManager: PushManager)
    : BaseViewModel() {

    /**
     * A BehaviorSubject replays the latest settings to each new subscriber, so a view that
     * subscribes after the fetch has finished still gets them. The hide() in the getter below
     * stops callers from emitting into it.
     */
    private val notificationsSettingsSubject = BehaviorSubject.create<NotificationsSettings>()
    val notificationsSettings: Observable<NotificationsSettings>
        get() = notificationsSettingsSubject.hide()

    /**
     * Created without a default, so subscribers get nothing until the first request reports a
     * status.
     */
    private val notificationsSettingsStateSubject = BehaviorSubject.create<RequestState>()
    val notificationsSettingsState: Observable<RequestState>
        get() = notificationsSettingsStateSubject.hide()

    /**
     * The fetch runs after the base class has finished its own initialization, and again on every
     * later call.
     */
    override fun markInitialized() {
        super.markInitialized()
        fetchSettings()
    }

    /**
     * An empty stored token counts as no token, which sends changeSettings down its
     * token-registration branch.
     */
    private fun hasToken() = configuration.pushToken.isNotEmpty()

    /**
     * The chain applies the schedulers from SchedulerFactory, then a handler for non-network
     * errors and one for network errors. Each handler logs the exception and publishes a status,
     * while the subscribe block runs only for a received value.
     */
    private fun fetchSettings() {
        networkManager.getNotificationsSettings()
                .compose(SchedulerFactory.create())
                .handleNonNetworkErrorSingle { exception ->
                    Timber.e(exception)
                    notificationsSettingsStateSubject.onNext(RequestState.Success)
                }
                .handleNetworkErrorMaybe { exception ->
                    Timber.e(exception)
                    notificationsSettingsStateSubject.onNext(RequestState.Error)
                }
                .subscribe { notificationsSettings ->
                    Timber.d("timber get $notificationsSettings")
                    // Preferences are written before the subject emits, so a subscriber that
                    // reacts by reading buildSettingsFromPreferences sees the new values.
                    saveToPreferences(notificationsSettings)
                    notificationsSettingsSubject.onNext(notificationsSettings)
                    notificationsSettingsStateSubject.onNext(RequestState.Cancelled)
                }
                .addToComposite(disposables)
    }

    /**
     * Republishes the stored values to every current subscriber without making a network call.
     */
    fun emitCurrentSettings() {
        notificationsSettingsSubject.onNext(buildSettingsFromPreferences())
    }

    /**
     * The arguments are positional, so their order must match the NotificationsSettings
     * constructor. This list puts the startup-investor pair before the fund pair, which is the
     * reverse of saveToPreferences, so match new fields to the constructor and not to that method.
     */
    fun buildSettingsFromPreferences(): NotificationsSettings = NotificationsSettings(
            configuration.isNotificationsAllowPush,
            configuration.isNotificationsFollowedEvents,
            configuration.isNotificationsFollowedNews,
            configuration.isNotificationsShareholderEvents,
            configuration.isNotificationsShareholderNews,
            configuration.isNotificationsInvestorEvents,
            configuration.isNotificationsInvestorNews,
            configuration.isNotificationsStartupInvestorEvents,
            configuration.isNotificationsStartupInvestorNews,
            configuration.isNotificationsFundEvents,
            configuration.isNotificationsFundNews,
            configuration.isNotificationsStartupEvents,
            configuration.isNotificationsStartupNews
    )

    /**
     * allowPush is written to both isWantsToBeNotified and isNotificationsAllowPush. Each field
     * must be non-null, because `!!` throws NullPointerException, and any fields written before
     * that point stay written.
     */
    private fun saveToPreferences(notificationsSettings: NotificationsSettings) {
        configuration.isWantsToBeNotified = notificationsSettings.allowPush!!
        configuration.isNotificationsAllowPush = notificationsSettings.allowPush!!
        configuration.isNotificationsFollowedEvents = notificationsSettings.followedEvents!!
        configuration.isNotificationsFollowedNews = notificationsSettings.followedNews!!
        configuration.isNotificationsShareholderEvents = notificationsSettings.shareholderEvents!!
        configuration.isNotificationsShareholderNews = notificationsSettings.shareholderNews!!
        configuration.isNotificationsInvestorEvents = notificationsSettings.investorEvents!!
        configuration.isNotificationsInvestorNews = notificationsSettings.investorNews!!
        configuration.isNotificationsFundEvents = notificationsSettings.fundEvents!!
        configuration.isNotificationsFundNews = notificationsSettings.fundNews!!
        configuration.isNotificationsStartupInvestorEvents = notificationsSettings.investorStartupEvents!!
        configuration.isNotificationsStartupInvestorNews = notificationsSettings.investorStartupNews!!
        configuration.isNotificationsStartupEvents = notificationsSettings.startupEvents!!
        configuration.isNotificationsStartupNews = notificationsSettings.startupNews!!
    }


    /**
     * Writes to preferences only after the server accepts the change.
     */
    fun changeSettings(notificationsSettings: NotificationsSettings) {
        if (hasToken()) {
            networkManager.updateNotificationsSettings(notificationsSettings)
                    .compose(SchedulerFactory.create())
                    .handleNonNetworkErrorSingle { exception ->
                        Timber.e(exception)
                        notificationsSettingsStateSubject.onNext(RequestState.Loading)
                    }
                    .handleNetworkErrorMaybe { exception ->
                        Timber.e(exception)
                        notificationsSettingsStateSubject.onNext(RequestState.Error)
                    }
                    .subscribe { notificationsSettingsResponseResponse ->
                        Timber.d("timber set $notificationsSettingsResponseResponse")
                        // Saves the settings that were sent rather than the response body.
                        saveToPreferences(notificationsSettings)
                        notificationsSettingsStateSubject.onNext(RequestState.Empty)
                    }
                    .addToComposite(disposables)
        } else {
            // No push token yet: register it first, then retry the change
            configuration.isNeedsToSendPushToken = true
            // The first lambda calls changeSettings again, which re-checks hasToken. The second
            // lambda publishes a status and clears the flag that was set just above.
            pushManager.updateTokenIfNeeded(
                    { changeSettings(notificationsSettings) },
                    {
                        notificationsSettingsStateSubject.onNext(RequestState.Refreshing)
                        configuration.isNeedsToSendPushToken = false
                    }
            )
        }
    }
}
