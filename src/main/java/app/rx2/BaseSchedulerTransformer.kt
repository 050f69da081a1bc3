/*
 * Lets one object be passed to compose on Observable, Single and Completable chains alike, with
 * the scheduler pair fixed when a subclass is constructed.
 */
package app.rx2

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Subscribes upstream on schedulerSubscribeOn and delivers results on schedulerObserverOn.
 */
abstract class BaseSchedulerTransformer<T>(
    private val schedulerSubscribeOn: Scheduler,
    private val schedulerObserverOn: Scheduler
) : ObservableTransformer<T, T>, SingleTransformer<T, T>, CompletableTransformer {

    /**
     * observeOn comes after subscribeOn, so every operator the caller chains after compose also
     * runs on schedulerObserverOn.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(schedulerSubscribeOn).observeOn(schedulerObserverOn)
    }

    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream.subscribeOn(schedulerSubscribeOn).observeOn(schedulerObserverOn)
    }

    override fun apply(upstream: Completable): CompletableSource {
        return upstream.subscribeOn(schedulerSubscribeOn).observeOn(schedulerObserverOn)
    }
}
