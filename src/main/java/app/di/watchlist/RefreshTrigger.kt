/*
 * Broadcasts a signal to whoever is subscribed at that moment; nothing is replayed to later
 * subscribers.
 */
package app.di.watchlist

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RefreshTrigger() {
    private val refreshSubject = PublishSubject.create<Unit>()

    fun refresh() {
        refreshSubject.onNext(Unit)
    }

    fun observeRefresh(): Observable<Unit> {
        return refreshSubject.hide()
    }
}
