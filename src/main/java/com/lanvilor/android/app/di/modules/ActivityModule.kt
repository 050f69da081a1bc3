/*
 * Builds an RxPermissions instance bound to the given Activity, via a static method on the
 * companion object.
 */
package com.lanvilor.android.app.di.modules

import android.app.Activity
import com.tbruyelle.rxpermissions2.RxPermissions

abstract class ActivityModule {
    companion object {
        @JvmStatic
        fun provideActivityHelper(activity: Activity): RxPermissions {
            return RxPermissions(activity)
        }
    }
}
