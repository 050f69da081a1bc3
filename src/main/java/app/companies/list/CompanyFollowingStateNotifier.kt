/*
 * Relays follow-state changes from publishers to all current subscribers through one hot subject.
 * Events sent while nobody is subscribed are not replayed, and subscribers only get a read-only
 * view.
 */
package app.companies.list

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class CompanyFollowingStateNotifier {
    private val companyFollowingStateChangedSubject = PublishSubject.create<CompanyFollowingState>()

    fun observeStateChanges(): Observable<CompanyFollowingState> {
        return companyFollowingStateChangedSubject.hide()
    }

    fun publishState(companyFollowingState: CompanyFollowingState) {
        companyFollowingStateChangedSubject.onNext(companyFollowingState)
    }
}
