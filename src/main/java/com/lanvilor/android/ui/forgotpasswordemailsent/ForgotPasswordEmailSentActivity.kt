/*
 * Confirmation screen shown after a reset email is requested. Its only action is an OK button that
 * leads back to login. onCreate subscribes to the view model's state and then wires the button. A
 * click goes to the view model, which emits Done, and handleState turns Done into navigateToLogin.
 * Navigation therefore runs through the state stream rather than directly from the click handler.
 */
package com.lanvilor.android.ui.forgotpasswordemailsent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import app.ui.ViewIds
import app.ui.base.BaseViewModelActivity
import com.lanvilor.android.R
import com.lanvilor.android.ui.login.LoginActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class ForgotPasswordEmailSentActivity :
    BaseViewModelActivity<ForgotPasswordEmailSentViewModel>() {

    override val viewModelClass: Class<ForgotPasswordEmailSentViewModel>
        get() = ForgotPasswordEmailSentViewModel::class.java

    override val layoutId: Int
        get() = R.layout.activity_forgot_password_email_sent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The BehaviorSubject replays its latest state to a new subscriber, so Done still arrives
        // if subscription happens after it was emitted.
        observeState()
        initializeViewModel()
    }

    private fun navigateToLogin() {
        LoginActivity.start(this, clearTask = true)
    }

    private fun observeState() {
        viewModel
            .observeState()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { state -> handleState(state) }
    }

    fun initializeViewModel() {
        findViewById<Button>(ViewIds.buttonOkForgotPasswordEmailSent).setOnClickListener {
            viewModel.onOkClicked()
        }
    }

    private fun handleState(state: ForgotPasswordEmailSentState) {
        when (state) {
            ForgotPasswordEmailSentState.Done -> navigateToLogin()
        }
    }

    companion object Launcher {
        fun start(context: Context, newTask: Boolean) {
            val intent = Intent(context, ForgotPasswordEmailSentActivity::class.java)
            if (newTask) {
                // Unlike ForgotPasswordActivity.start, this newTask parameter has no default and
                // must always be given.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }
}
