/*
 * Scheduler pairing that subscribes on the IO pool and observes on the Android main thread.
 */
package app.rx2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainTransformer<T> : BaseSchedulerTransformer<T>(
    schedulerSubscribeOn = Schedulers.io(),
    schedulerObserverOn = AndroidSchedulers.mainThread()
)
