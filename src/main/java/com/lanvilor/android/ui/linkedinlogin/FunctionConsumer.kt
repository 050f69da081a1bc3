/*
 * Adapts a Kotlin function to RxJava's Consumer by passing each accepted item to the function.
 */
package com.lanvilor.android.ui.linkedinlogin

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(func: (T) -> Unit): Consumer<T> {
    private val callback: (T) -> Unit = func

    @Throws(Exception::class)
    override fun accept(t: T) {
        callback(t)
    }
}
