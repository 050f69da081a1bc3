/*
 * Counts incoming pushes in two counters and publishes every change as an Rx stream. Every push
 * raises the badge count, but only EVENT and NEWS pushes raise the watchlist count. The badge
 * stream replays its latest value to new subscribers, while the watchlist stream delivers only
 * changes made after subscribing. setBadgeCount and the two reset methods overwrite the counters.
 */
package com.lanvilor.android.network.push

import com.lanvilor.android.network.model.push.NotificationDestinationType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class PushBadgeCounter {

    private val watchlistPushCountSubject = PublishSubject.create<Int>()
    private val notificationsBadgeCountSubject = BehaviorSubject.create<Int>()

    private var watchlistPushCount = 0
    private var badgeCount = 0

    /**
     * hide() exposes the subject only as an Observable, so callers can subscribe but cannot emit
     * values.
     */
    val watchlistPushCountObservable: Observable<Int>
        get() = watchlistPushCountSubject.hide()

    val badgeCountObservable: Observable<Int>
        get() = notificationsBadgeCountSubject.hide()

    fun resetBadgeCount() {
        badgeCount = 0
        notificationsBadgeCountSubject.onNext(badgeCount)
    }

    fun resetWatchlistPushCount() {
        // Emits only when the count actually changes, so repeated resets send nothing to
        // subscribers.
        if (watchlistPushCount != 0) {
            watchlistPushCount = 0
            watchlistPushCountSubject.onNext(watchlistPushCount)
        }
    }

    fun onPushReceived(destinationType: NotificationDestinationType?) {
        if (destinationType == NotificationDestinationType.EVENT ||
                destinationType == NotificationDestinationType.NEWS) {
            watchlistPushCount++
            watchlistPushCountSubject.onNext(watchlistPushCount)
        }

        badgeCount++
        notificationsBadgeCountSubject.onNext(badgeCount)
    }

    fun setBadgeCount(badgeCount: Int) {
        this.badgeCount = badgeCount
        notificationsBadgeCountSubject.onNext(this.badgeCount)
    }
}
