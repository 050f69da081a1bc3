package com.lanvilor.android.app

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * One shared instance, usable as an error callback; each throwable is passed to Timber.e.
 */
class ErrorLogger : Consumer<Throwable> {

    companion object {
        val instance = ErrorLogger()

        fun log(throwable: Throwable) {
            instance.accept(throwable)
        }
    }

    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }
}
