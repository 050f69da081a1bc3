/*
 * Static factories that derive application-wide objects from the Application: its application
 * context and a ReactiveLocationProvider built on it.
 */
package com.lanvilor.android.app.di.modules

import android.app.Application
import android.content.Context
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

abstract class ApplicationModule {
    companion object {
        @JvmStatic
        fun provideContext(application: Application): Context {
            return application.applicationContext
        }

        @JvmStatic
        fun provideStorage(application: Application): ReactiveLocationProvider {
            return ReactiveLocationProvider(application)
        }
    }
}
