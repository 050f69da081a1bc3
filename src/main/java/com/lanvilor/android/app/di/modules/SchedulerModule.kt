/*
 * Builds a new NotificationsAdapter for each call, tied to the given NotificationsFragment.
 */
package com.lanvilor.android.app.di.modules

import app.di.push.NotificationsAdapter
import app.di.push.NotificationsFragment

abstract class SchedulerModule {
    companion object {

        @JvmStatic
        fun providePresenter(fragment: NotificationsFragment) =
                NotificationsAdapter(fragment)
    }
}
