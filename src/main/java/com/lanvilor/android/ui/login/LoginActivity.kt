/*
 * Shows the login form and attaches a validator to each input layout; both fields are checked
 * again when Log In is tapped, and only a valid form reaches LoginViewModel.login. The activity
 * listens to the view model's state stream until destroy. It maps each LoginState to navigation, a
 * dialog or the progress indicator. Back and the toolbar's navigation both lead to the welcome
 * screen.
 */
package com.lanvilor.android.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseViewModelActivity
import app.main.util.attachValidator
import app.main.util.createAlertDialog
import app.validation.validateEmailOrUsername
import app.validation.validatePassword
import com.lanvilor.android.R
import com.lanvilor.android.ui.forgotpassword.ForgotPasswordActivity
import com.lanvilor.android.ui.information.InformationActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseViewModelActivity<LoginViewModel>() {
    companion object {
        fun start(context: Context, clearTask: Boolean = false) {
            val intent = Intent(context, LoginActivity::class.java)
            if (clearTask)
                // CLEAR_TASK only takes effect together with NEW_TASK. The pair drops the existing
                // task so login becomes its root.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override val layoutId = R.layout.activity_login
    override val viewModelClass: Class<LoginViewModel> = LoginViewModel::class.java


    private fun isFormValid(): Boolean {
        // Runs validation first so the error fields reflect the current text. The form is valid
        // only when both layouts have a null error.
        validateInputs()
        return passwordTextInputLayout.error == null && usernameTextInputLayout.error == null
    }

    private fun openForgotPassword() {
        ForgotPasswordActivity.start(this)
    }

    private fun openInformation() {
        InformationActivity.start(this)
    }

    private fun openMain() {
        MainActivity.start(this)
    }

    private fun openWelcome() {
        WelcomeActivity.start(this, true)
    }

    private fun validateInputs() {
        usernameTextInputLayout.error = validateEmailOrUsername(usernameEditText.text.toString(), this)
        passwordTextInputLayout.error = validatePassword(passwordEditText.text.toString(), this)
    }

    private fun initializeViewModel() {
        // Clears only the password field, so after a rejected login the user retypes it while the
        // username stays.
        passwordEditText.text = null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super finishes this activity, and then the welcome screen is started with true.
        openWelcome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        usernameTextInputLayout.attachValidator { validateEmailOrUsername(it, this@LoginActivity) }
        passwordTextInputLayout.attachValidator { validatePassword(it, this@LoginActivity) }

        // This subscription is made before viewModel.onStart() below, so the observer is attached
        // before the view model starts. The binding disposes it on DESTROY.
        viewModel.stateObservable
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe(Consumer(this::renderState))

        buttonForgotPassword.setOnClickListener {
            openForgotPassword()
        }

        toolbar?.setNavigationOnClickListener {
            openWelcome()
        }

        buttonLogIn.setOnClickListener {
            if (isFormValid()) {
                // Both inputs are trimmed here, but validation above ran on the untrimmed text.
                viewModel.login(usernameEditText.text.toString().trim(), passwordEditText.text.toString().trim())
            }
        }

        viewModel.onStart()
    }

    private fun showErrorDialog(message: String?) {
        createAlertDialog(message, null, getString(R.string.ok), null, false, null, null).show()
    }

    private fun renderState(loginState: LoginState) {
        // Progress is hidden for every state; only Loading shows it again.
        hideProgress()
        // Each LoginState case has its own branch. Navigation states start a new screen, errors
        // show a dialog or alert, and Loading shows progress again.
        when (loginState) {
            LoginState.InformationRequired -> openInformation()
            LoginState.Success -> openMain()
            is LoginState.ErrorLoginUnauthorized -> {
                showErrorDialog(viewModel.errorMessage)
                initializeViewModel()
            }
            LoginState.NoInternet -> showErrorDialog(getString(R.string.api_no_internet))
            LoginState.ErrorGeneric -> showErrorAlert()

            LoginState.Loading -> showProgress()
        }
    }
}
