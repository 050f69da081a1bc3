/*
 * Shows the post-login screen and sends the user on to the next one. On create it reads the
 * from_linkedin extra and subscribes to the view model's state until the activity is destroyed.
 * Tapping the OK button passes that flag to postLogin. A NeedsWelcome state then opens
 * WelcomeActivity, and NeedsLogin opens LoginActivity.
 */
package com.lanvilor.android.ui.postlogin

import android.os.Bundle
import android.widget.Button
import app.ui.ViewIds
import app.ui.base.BaseViewModelActivity
import com.jakewharton.rxbinding2.view.RxView
import com.lanvilor.android.R
import com.lanvilor.android.ui.login.LoginActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class PostLoginActivity : BaseViewModelActivity<PostLoginViewModel>() {
    override val layoutId: Int = R.layout.activity_postlogin
    override val viewModelClass = PostLoginViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to false when the extra is absent, and false leads to the login screen.
        val fromLinkedIn = intent.getBooleanExtra("from_linkedin", false)
        // The view model's subject replays its current state on subscribe, so the first value seen
        // here is Loading.
        viewModel.observeState()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { handleState(it) }
        RxView.clicks(findViewById<Button>(ViewIds.buttonOkPostLogin))
            .subscribe { viewModel.postLogin(fromLinkedIn) }
    }

    private fun handleState(status: PostLoginStatus) {
        // Loading has no branch, so the screen stays as it is until the button is tapped.
        when (status) {
            is PostLoginStatus.NeedsLogin -> initializeViewModel()
            is PostLoginStatus.NeedsWelcome -> openWelcome()
        }
    }

    private fun openWelcome() {
        WelcomeActivity.start(this)
    }
    
    private fun initializeViewModel() {
        LoginActivity.start(this)
    }

    companion object

}
