/*
 * Entry screen that routes straight on: if the splash view model reports a stored access token it
 * opens MainActivity, otherwise WelcomeActivity, and it finishes itself either way.
 */
package com.lanvilor.android.ui.splash

import android.os.Bundle
import app.ui.base.BaseViewModelActivity
import com.lanvilor.android.R
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity

class SplashActivity : BaseViewModelActivity<SplashViewModel>() {

    override val layoutId: Int = R.layout.activity_welcome

    override val viewModelClass: Class<SplashViewModel> = SplashViewModel::class.java

    private fun openWelcomeScreen() {
        WelcomeActivity.start(this, false)
        // Finishing removes the splash screen from the back stack, so Back does not return to it.
        finish()
    }

    private fun initializeViewModel() {
        MainActivity.launcher.start(this@SplashActivity, false)
        // Finishing here also keeps Back from returning to the splash screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when (viewModel.isLoggedIn()) {
            true -> initializeViewModel()
            false -> openWelcomeScreen()
        }
    }
}
