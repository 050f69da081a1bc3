/*
 * Keeps the most recently posted request id and replays it to each new observer through a
 * read-only Observable.
 */
package com.lanvilor.android.ui.requests

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Publishes the ids of activated requests.
 */
class ActivatedRequestRelay {

    private val subject = BehaviorSubject.create<Long>()

    fun observe(): Observable<Long> = subject.hide()

    fun post(id: Long) = subject.onNext(id)
}
