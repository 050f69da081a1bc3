/*
 * Application entry point that, on creation, wires dependency injection and the module container,
 * sets up storage and crash reporting, then starts a request for server parameters and wipes any
 * demo session. Fetched parameters are written into AppPreferences when the request succeeds, and
 * failures go to ErrorLogger.
 */
package com.lanvilor.android.app

import android.app.Application
import android.app.Service
import app.main.util.addToComposite
import app.network.api.ApiServiceFacade
import app.rx2.SchedulerFactory
import com.lanvilor.android.app.di.AppModules
import com.lanvilor.android.app.injection.AppComponentBuilder
import com.lanvilor.android.network.helpers.EventDatePreferences
import dagger.android.DispatchingAndroidInjector
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.koin.androidContext

class MyApp : Application(), HasAndroidInjector {

    lateinit var serviceInjector: DispatchingAndroidInjector<Service>
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>
    lateinit var configuration: AppPreferences
    lateinit var networkManager: ApiServiceFacade
    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        initInjection()
        initEventDateStorage()
        initModules()
        initTimber()
        initCrashlytics()
        // loadParams and logoutDemoUser read the lateinit networkManager and configuration, so
        // they stay after initInjection; reading either before it is assigned throws
        // UninitializedPropertyAccessException.
        loadParams()
        // The parameter request is asynchronous, so its result may be stored after this wipe.
        // clearSession leaves those four values alone, so the two do not collide.
        logoutDemoUser()
    }

    private fun initInjection() {

        AppComponentBuilder.builder()
                .application(this)
                .inject(this)
    }

    private fun initEventDateStorage() {
        EventDatePreferences.getInstance().setContext(this)
    }

    private fun initModules() {
        // hands the application to the module container, then registers the app modules; a
        // container left from an earlier Application in this process (a test host) goes first
        org.koin.core.context.stopKoin()
        org.koin.core.context.startKoin {
            androidContext(this@MyApp)
            modules(AppModules.modules)
        }
    }

    private fun initTimber() {
    }

    private fun initCrashlytics() {
        io.fabric.sdk.android.Fabric.with(this, com.crashlytics.android.Crashlytics())
    }

    private fun loadParams() {

        networkManager.getParameterNames()
                .compose(SchedulerFactory.create())
                .subscribe({ storeParams(it) }, ErrorLogger.instance)
                .addToComposite(disposables)
    }

    private fun storeParams(list: List<String>) {

        // Positions are fixed: 0 key, 1 secret, 2 redirect URL, 3 read scope. A list shorter than
        // four throws IndexOutOfBoundsException.
        configuration.linkedinApiKey = list[0]
        configuration.linkedinApiSecret = list[1]
        configuration.linkedinRedirectUrl = list[2]
        configuration.linkedinReadScope = list[3]
    }

    private fun logoutDemoUser() {
        if (configuration.isDemoUser) {
            configuration.clearSession()
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector
}
