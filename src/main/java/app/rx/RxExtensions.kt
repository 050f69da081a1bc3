/*
 * Extension operators that swallow one kind of RetrofitException and pass every other error on,
 * plus a loader-flag tracker. Each handler calls the callback with the caught exception, then ends
 * the stream empty, so subscribers see completion instead of onError. Any other Throwable,
 * including non-Retrofit ones, is re-emitted unchanged. The split is on kind: NETWORK versus every
 * other kind.
 */
package app.rx

import com.lanvilor.android.network.helpers.RetrofitException

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * The Single is converted to a Maybe first because a Single cannot complete without a value, so a
 * handled error ends as an empty Maybe.
 */
fun <T : Any> Single<T>.handleNonNetworkErrorSingle(lambda: (e: RetrofitException) -> Unit): Maybe<T> {
    return this.toMaybe().onErrorResumeNext { t: Throwable ->
        if (t is RetrofitException && t.kind != RetrofitException.Kind.NETWORK) {
            lambda(t)
            Maybe.empty<T>()
        } else {
            Maybe.error<T>(t)
        }
    }
}

fun <T : Any> Observable<T>.handleNetworkError(lambda: (e: RetrofitException) -> Unit): Observable<T> {
    return this.onErrorResumeNext { t: Throwable ->
        if (t is RetrofitException && t.kind == RetrofitException.Kind.NETWORK) {
            lambda(t)
            Observable.empty()
        } else {
            Observable.error<T>(t)
        }
    }
}

fun <T : Any> Observable<T>.handleNonNetworkError(lambda: (e: RetrofitException) -> Unit): Observable<T> {
    return this.onErrorResumeNext { t: Throwable ->
        if (t is RetrofitException && t.kind != RetrofitException.Kind.NETWORK) {
            lambda(t)
            Observable.empty()
        } else {
            Observable.error<T>(t)
        }
    }
}

fun <T : Any> Maybe<T>.handleNetworkErrorMaybe(lambda: (e: RetrofitException) -> Unit): Maybe<T> {
    return this.onErrorResumeNext { t: Throwable ->
        if (t is RetrofitException && t.kind == RetrofitException.Kind.NETWORK) {
            lambda(t)
            Maybe.empty<T>()
        } else {
            Maybe.error<T>(t)
        }
    }
}

// Emits true on subscription and false once the stream is done
fun <T> Observable<T>.trackLoading(message: String?,loaderBehaviorSubject : BehaviorSubject<Boolean>) : Observable<T> {
    // doFinally runs on completion, error or disposal, so false is pushed even when the stream is
    // cancelled; message is not read.
    return this.doOnSubscribe{ loaderBehaviorSubject.onNext(true) }.doFinally{ loaderBehaviorSubject.onNext(false) }
}
