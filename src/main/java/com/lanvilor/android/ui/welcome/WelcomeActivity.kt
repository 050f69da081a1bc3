/*
 * Entry screen that offers LinkedIn signup, regular signup, login, the terms page and a demo
 * login. It watches the view model's status until it is destroyed. Success opens the main screen,
 * Error shows a dialog with the server message, Failure shows the no-internet error, and Loading
 * shows nothing. When an access token is already stored, the main screen opens at once and this
 * activity finishes.
 */
package com.lanvilor.android.ui.welcome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ViewIds
import app.ui.base.BaseViewModelActivity
import app.main.util.createAlertDialog
import app.main.util.show
import app.main.util.showNoInternetError
import com.lanvilor.android.R
import com.lanvilor.android.ui.linkedinlogin.LinkedInLoginActivity
import com.lanvilor.android.ui.login.LoginActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.policies.PoliciesActivity
import com.lanvilor.android.ui.policies.PolicyType
import com.lanvilor.android.ui.signup.SignupActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class WelcomeActivity : BaseViewModelActivity<DemoLoginViewModel>() {

    override val layoutId = R.layout.activity_welcome
    override val viewModelClass = DemoLoginViewModel::class.java

    private fun startLinkedInLogin() {
        LinkedInLoginActivity.launch(this)
    }

    private fun startLogin() {
        LoginActivity.start(this)
    }

    /**
     * Finishing removes this screen from the back stack, so pressing back in the main screen does
     * not return here.
     */
    private fun openMain() {
        MainActivity.launcher.start(this, false)
        finish()
    }

    private fun openSignup() {
        SignupActivity.start(this)
    }

    private fun openTerms() {
        PoliciesActivity.start(this, newTask = false, policyType = PolicyType.TERMS_AND_CONDITIONS)
    }

    private fun isConfigValid() = viewModel.hasCredentials()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate goes on after this call, so the subscription and click listeners are still set
        // up on an activity that is already finishing.
        if(viewModel.isDemoEnabled) { openMain() }

        // The subscription is disposed on DESTROY. Because the status stream replays its latest
        // value, the first value arrives right away: Loading on a fresh view model, which
        // handleState ignores.
        viewModel.state.bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { handleState(it) }
        // The LinkedIn button is shown; its click listener below checks the LinkedIn settings.
        findViewById<Button>(ViewIds.buttonSignupLinkedIn).show()

        findViewById<Button>(ViewIds.buttonSignupLinkedIn).setOnClickListener {
            if (isConfigValid()) startLinkedInLogin()
            else showErrorAlert(getString(R.string.linkedin_authentication_error))
        }
        findViewById<Button>(ViewIds.buttonSignup).setOnClickListener {
            openSignup()
        }
        findViewById<LinearLayout>(ViewIds.logInSpan).setOnClickListener {
            startLogin()
        }
        findViewById<TextView>(ViewIds.termsConditionsTextView).setOnClickListener {
             openTerms()
        }
        findViewById<TextView>(ViewIds.demoAccount).setOnClickListener {
            viewModel.loginAsDemo()
        }
    }

    private fun showErrorDialog(errorMessage: String?) {
        createAlertDialog(errorMessage, null, getString(R.string.ok), null, false, null, null).show()
    }

    /**
     * The when has no branch for Loading, so that state causes no UI change.
     */
    private fun handleState(state: DemoLoginStatus) {
        when(state) {
            is DemoLoginStatus.Error  -> showErrorDialog(viewModel.getErrorMessage())
            is DemoLoginStatus.Success -> openMain()
            is DemoLoginStatus.Failure -> showNoInternetError()
        }
    }

    companion object {

        /**
         * With finishCurrent true, which is the default, NEW_TASK together with CLEAR_TASK clears
         * the existing task, so this screen becomes the only activity in it. With false, it is
         * pushed onto the caller's stack.
         */
        fun start(context: Context, finishCurrent: Boolean = true) {
            val intent = Intent(context, WelcomeActivity::class.java)
            if (finishCurrent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }

}
