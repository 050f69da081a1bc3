/*
 * Relays a company id from whatever finished an assign request to the subscribers watching that
 * id. Because it is a PublishSubject, late subscribers miss earlier signals.
 */
package com.lanvilor.android.ui.assignshareholder

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AssignShareholderRequestNotifier {

    private val requestSentSubject = PublishSubject.create<Int>()

    fun requestSent(companyId: Int): Observable<Unit> =
        requestSentSubject.filter { it == companyId }.map { Unit }.hide()

    fun notifyRequestSent(companyId: Int) {
        requestSentSubject.onNext(companyId)
    }
}
