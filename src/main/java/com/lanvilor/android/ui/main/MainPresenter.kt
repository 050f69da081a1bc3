/*
 * Turns the push badge counter's watchlist and notification counts into (count, tab) pairs for the
 * bottom navigation bar. On initialization it refreshes the push token, subscribes to both counts,
 * resets them, then loads the notification indicator from the network and stores it as the badge
 * count. Subscribing before the resets and the load means any updates these cause are already
 * being listened for. Tab clicks are forwarded to the click notifier only on request.
 */
package com.lanvilor.android.ui.main

import com.jakewharton.rxrelay2.BehaviorRelay
import com.lanvilor.android.network.model.notifications.NotificationsIndicatorResponse
import com.lanvilor.android.network.push.PushBadgeCounter
import com.lanvilor.android.network.push.PushManager
import app.main.MainTab
import app.main.util.addToComposite
import app.rx2.SchedulerFactory
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

class MainPresenter(
    reactiveLocationProvider: pl.charmas.android.reactivelocation2.ReactiveLocationProvider,
    private val networkManager: ApiServiceFacade,
    private val pushManager: PushManager,
    private val badgeCountNotifier: PushBadgeCounter,
    private val bottomNavBarClickNotifier: BottomNavTabClicks
) : BaseViewModel() {

    /**
     * Holds only the latest pair, so a new observer first gets the single most recent pair, which
     * may belong to either tab.
     */
    private val bottomNavBarBadgeCount = BehaviorSubject.create<Pair<Int, MainTab>>()

    init {
        // relay is created but not kept
        BehaviorRelay.create<Any>()
    }

    override fun markInitialized() {
        super.markInitialized()
        pushManager.updateTokenIfNeeded()
        observeBadgeCounts()

        //reset watchlist and notification push count
        badgeCountNotifier.resetWatchlistPushCount()
        badgeCountNotifier.resetBadgeCount()
        loadNotificationsIndicator()
    }

    /**
     * On success the server's indicator replaces the badge count; on failure the error is only
     * logged and the count stays at its reset value.
     */
    private fun loadNotificationsIndicator() {
        val disposable = networkManager.getNotificationsIndicator()
            .compose(SchedulerFactory.create())
            .subscribe({ data: NotificationsIndicatorResponse ->
                badgeCountNotifier.setBadgeCount(data.indicator)
            }, ErrorLogger)
        disposable.addToComposite(disposables)
    }

    private fun observeBadgeCounts() {
        //observe watchlist badge
        badgeCountNotifier.watchlistPushCountObservable
            .compose(SchedulerFactory.create())
            .subscribe { watchListNotificationCount -> bottomNavBarBadgeCount.onNext(Pair(watchListNotificationCount, MainTab.Watchlist)) }
            .addToComposite(disposables)
        //observe notification count
        badgeCountNotifier.badgeCountObservable
            .compose(SchedulerFactory.create())
            .subscribe { notificationCount ->
                bottomNavBarBadgeCount.onNext(Pair(notificationCount, MainTab.Notifications))
            }
            .addToComposite(disposables)
    }

    /**
     * hide() hands out a read-only Observable so callers cannot push pairs into the subject.
     */
    fun observeBottomNavBadgeCount(): Observable<Pair<Int, MainTab>> =
        bottomNavBarBadgeCount.hide()

    /**
     * With the default emit = false this does nothing; only callers passing true reach the click
     * notifier.
     */
    fun onTabClicked(type: MainTab, emit: Boolean = false) {
        if (emit) {
            bottomNavBarClickNotifier.emitClick(type)
        }
    }


    /**
     * Gives the subscription an error handler, so a failed request is logged through Timber
     * instead of being raised as an unhandled RxJava error.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = timber.log.Timber.e(throwable)
    }
}
