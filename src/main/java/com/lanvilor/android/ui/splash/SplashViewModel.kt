/*
 * Reports whether the user counts as logged in, which here means the preferences hold an access
 * token.
 */
package com.lanvilor.android.ui.splash

import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.app.AppPreferences

class SplashViewModel(private val configuration : AppPreferences): BaseViewModel(){

    fun isLoggedIn() : Boolean = configuration.hasAccessToken()
}
