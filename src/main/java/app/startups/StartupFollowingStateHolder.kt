/*
 * Broadcasts follow-status events through a PublishSubject: publishState pushes each event to
 * current observers of observeState, and an observer gets only events published after it
 * subscribes.
 */
package app.startups

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class StartupFollowingStateHolder {

    private val startupFollowingStateChangedSubject = PublishSubject.create<StartupFollowingState>()

    fun observeState(): Observable<StartupFollowingState> {
        // hide() keeps callers from casting the stream back to the subject and publishing into it.
        return startupFollowingStateChangedSubject.hide()
    }

    fun publishState(startupFollowingState: StartupFollowingState) {
        startupFollowingStateChangedSubject.onNext(startupFollowingState)
    }

}
