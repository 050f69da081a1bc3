/*
 * A single shared instance broadcasts the id of each sent request. Each observer asks for one id
 * and gets a Unit event every time that id is announced. Because a PublishSubject is used,
 * announcements made before an observer subscribes are not delivered to it.
 */
package com.lanvilor.android.ui.assigninvestor

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject

class RequestSentNotifier {

    companion object {
        private val INSTANCE = RequestSentNotifier()

        fun getInstance(): RequestSentNotifier {
            return INSTANCE;
        }
    }

    private val requestSentSubject: PublishSubject<Int> = PublishSubject.create()

    fun notifyRequestSent(id: Int) {
        requestSentSubject.onNext(id)
    }

    fun observeRequestSent(id: Int): Observable<Unit> {
        return requestSentSubject.filter(SentIdPredicate(id))
            .map(ToUnitMapper)
            .hide()
    }

    /**
     * Drops the id; the empty body returns Unit.
     */
    private object ToUnitMapper : Function<Int, Unit> {
        override fun apply(it: Int) { }
    }

    private class SentIdPredicate(private val id: Int) : Predicate<Int> {
        override fun test(it: Int): Boolean {
            return it == id
        }
    }
}
