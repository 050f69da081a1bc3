/*
 * Broadcasts fund following states from publishState to anyone subscribed to stateObservable.
 */
package app.funds.list

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class FundFollowingStateRelay {

    /**
     * PublishSubject keeps no history, so states published before subscribing are lost.
     */
    private val fundFollowingStateChangedSubject = PublishSubject.create<FundFollowingState>()
    val stateObservable: Observable<FundFollowingState>
        get() = fundFollowingStateChangedSubject.hide()

    fun publishState(fundFollowingState: FundFollowingState) {
        fundFollowingStateChangedSubject.onNext(fundFollowingState)
    }
}
