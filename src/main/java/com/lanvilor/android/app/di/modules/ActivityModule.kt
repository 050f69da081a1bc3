package com.lanvilor.android.app.di.modules

import android.app.Activity
import c.e.a.b_2

abstract class ActivityModule {
    companion object {
        @JvmStatic
        fun provideActivityHelper(activity: Activity): b_2 {
            // A new instance is built from each activity passed in.
            return b_2(activity)
        }
    }
}
