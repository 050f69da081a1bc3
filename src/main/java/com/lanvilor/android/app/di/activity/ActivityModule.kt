package com.lanvilor.android.app.di.activity

import android.app.Activity
import app.di.issuer.ProjectWatchlistPresenter
import c.e.a.b_2
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val navigatorDefinition = module {
    // Callers must pass the Activity as the first definition parameter; b_2 is built from it.
    viewModel { (activity: Activity) ->
        ProjectWatchlistPresenter(get(), b_2(activity))
    }
}

val definitions = listOf(navigatorDefinition)
