/*
 * Relays follow-state updates through a PublishSubject, so subscribers receive only states sent
 * after they subscribe.
 */
package app.fundmanager.follow

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class FundManagerFollowingStateStore {
    private val subject = PublishSubject.create<FundManagerFollowingState>()

    fun observeState(): Observable<FundManagerFollowingState> = subject.hide()

    fun updateState(fundManagerFollowingState: FundManagerFollowingState) {
        subject.onNext(fundManagerFollowingState)
    }
}
