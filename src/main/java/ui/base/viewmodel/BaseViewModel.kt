/*
 * Holds subscriptions for subclasses in disposables, plus an initialization flag read by the base
 * activity and fragment. onCleared disposes all subscriptions, then pushes a fresh object into
 * stateSubject.
 */
package ui.base.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

open class BaseViewModel : ViewModel() {

    private val stateSubject: BehaviorSubject<Any> = BehaviorSubject.create()

    protected val disposables = CompositeDisposable()

    var isInitialized = false
        private set

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        stateSubject.onNext(Any())
    }

    open fun markInitialized() {
        isInitialized = true
    }
}
