package com.lanvilor.android.app

import e.a.x.e_2
import n.a.a_2

/**
 * One shared instance, usable as an error callback; each throwable is passed to a_2.b.
 */
class ErrorLogger : e_2<Throwable> {

    companion object {
        val instance = ErrorLogger()
    }

    override fun a(throwable: Throwable) {
        a_2.b(throwable)
    }
}
