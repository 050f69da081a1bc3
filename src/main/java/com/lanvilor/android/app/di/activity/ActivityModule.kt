package com.lanvilor.android.app.di.activity

import android.app.Activity
import app.di.issuer.ProjectWatchlistPresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val navigatorDefinition = module {
    // Callers must pass the Activity as the first definition parameter; RxPermissions is built from it.
    viewModel { (activity: Activity) ->
        ProjectWatchlistPresenter(get(), RxPermissions(activity))
    }
}

val definitions = listOf(navigatorDefinition)
