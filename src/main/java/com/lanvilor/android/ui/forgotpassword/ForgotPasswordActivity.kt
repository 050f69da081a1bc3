/*
 * Screen where a user enters an email address to request a password reset. In onCreate it
 * subscribes to the view model's state stream and wires the reset button. The button handler
 * validates the trimmed field locally and calls resetPassword only when validation returns no
 * error. handleState maps each state the view model emits to a progress display, an error alert, a
 * field error or a move to the email-sent screen. Launcher.start opens the screen, optionally as
 * the root of a fresh task.
 */
package com.lanvilor.android.ui.forgotpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import app.ui.ViewIds
import app.ui.base.BaseViewModelActivity
import app.main.util.attachValidator
import app.main.util.showNoInternetError
import app.validation.validateEmail
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lanvilor.android.R
import com.lanvilor.android.ui.forgotpasswordemailsent.ForgotPasswordEmailSentActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class ForgotPasswordActivity :
    BaseViewModelActivity<ForgotPasswordViewModel>() {

    override val viewModelClass: Class<ForgotPasswordViewModel>
        get() = ForgotPasswordViewModel::class.java

    override val layoutId: Int
        get() = R.layout.activity_forgotpassword

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription is made before the button listener exists, because the view model's
        // PublishSubject drops any state emitted while no one is subscribed.
        initializeViewModel()
        // Validation of mail field
        val emailInput = findViewById<TextInputLayout>(ViewIds.emailTextInputLayout).also {
            it.attachValidator { value ->
                validateEmail(value, this)
            }
        }

        findViewById<Button>(ViewIds.buttonResetPassword).setOnClickListener {
            val email = findViewById<TextInputEditText>(ViewIds.emailField).text.toString().trim()
            // The layout's error becomes validateEmail's result. A null result counts as valid and
            // is the only case that sends the request, so an address that fails local validation
            // never reaches the network.
            emailInput.error = validateEmail(email, this)
            if (emailInput.error == null) {
                viewModel.resetPassword(email)
            }
        }
    }

    private fun initializeViewModel() {
        // bindUntilEvent disposes the subscription at DESTROY, so states that arrive after the
        // activity is destroyed are not handled.
        viewModel
            .observeState()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { state -> handleState(state) }
    }

    private fun handleState(state: ForgotPasswordState) {
        // Loading shows progress, and every other branch hides it first, so the progress display
        // ends whichever outcome arrives.
        when (state) {
            is ForgotPasswordState.Loading -> showProgress()
            is ForgotPasswordState.Success -> {
                hideProgress()
                // Passing false keeps this screen in the back stack beneath the email-sent screen.
                ForgotPasswordEmailSentActivity.start(this@ForgotPasswordActivity, false)
            }
            is ForgotPasswordState.Failure -> {
                hideProgress()
                showErrorAlert()
            }
            is ForgotPasswordState.InvalidEmail -> {
                // A server-side rejection shows both an alert and an error on the email field,
                // while local validation sets only the field error.
                hideProgress()
                showErrorAlert(getString(R.string.auth_forgot_password_invalid_email))
                findViewById<TextInputLayout>(ViewIds.emailTextInputLayout).run {
                    error = getString(R.string.auth_wrong_email)
                }
            }
            is ForgotPasswordState.NetworkError -> {
                hideProgress()
                showNoInternetError()
            }
        }
    }

    companion object Launcher {
        fun start(context: Context, newTask: Boolean = false) {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            if (newTask) {
                // NEW_TASK with CLEAR_TASK discards the existing task so that this screen becomes
                // its root. Without newTask, the screen is pushed onto the caller's stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }
}
