package com.lanvilor.android.app.di.modules

import c.f.a.c_2
import c.f.a.k_2

abstract class EventBusModule {
    companion object {
        @JvmStatic
        fun provideEventBus(): c_2<k_2> {
            // Takes no arguments; each call returns a fresh, separate instance.
            return c_2()
        }
    }
}
