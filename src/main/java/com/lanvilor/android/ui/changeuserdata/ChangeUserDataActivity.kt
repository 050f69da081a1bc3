/*
 * Lets the user change their email or username, change their password, or set a password, all on
 * one screen whose visible fields and checks depend on dataType. Launcher.start opens the screen
 * with the chosen type as an intent extra. The save button only calls the view model's resetState.
 * Submission happens in handleState's Reset branch: it runs field validation and, when every shown
 * field is free of errors, builds the matching request and passes it to changeUserData. States
 * from the view model's stateObservable drive the progress indicator, error display and the
 * closing success dialog.
 */
package com.lanvilor.android.ui.changeuserdata

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.main.util.attachValidator
import app.main.util.createAlertDialog
import app.main.util.show
import app.main.util.showNoInternetError
import app.main.util.toEditable
import app.rx2.SchedulerFactory
import app.validation.validateEmail
import app.validation.validateNewPassword
import app.validation.validatePassword
import app.validation.validatePasswordsMatch
import app.validation.validateUsername
import app.ui.base.BaseViewModelActivity
import com.lanvilor.android.R
import com.lanvilor.android.network.model.userdata.ChangeEmailRequest
import com.lanvilor.android.network.model.userdata.ChangePasswordRequest
import com.lanvilor.android.network.model.userdata.ChangeUsernameRequest
import com.lanvilor.android.network.model.userdata.SetPasswordRequest
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_change_user_data.*

class ChangeUserDataActivity : BaseViewModelActivity<ChangeUserDataViewModel>() {
    companion object Launcher {
        /**
         * With clearTask true, NEW_TASK plus CLEAR_TASK finish every activity already in the
         * target task, so this screen starts as the task's only activity and pressing back leaves
         * nothing behind it.
         */
        fun start(context: Context, type: ChangeUserDataType, clearTask: Boolean) {
            val intent = Intent(context, ChangeUserDataActivity::class.java).apply {
                putExtra("EXTRA_CHANGE_USER_DATA_TYPE", type)
                if (clearTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val layoutId: Int = R.layout.activity_change_user_data
    override val viewModelClass: Class<ChangeUserDataViewModel> = ChangeUserDataViewModel::class.java
    // Selects the fields, validators, error targets and request type used by every method below.
    // It must hold a value before onCreate reaches setupViews, since each when reads it and
    // reading an unset lateinit throws.
    lateinit var dataType: ChangeUserDataType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views and validators are set up before observeState subscribes, so handleState always
        // finds its fields configured.
        setupViews()
        observeState()
    }

    private fun setupViews() {
        populateField()
        toolbar?.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        // The button sends no request itself; validation and the request happen only when a Reset
        // state reaches handleState.
        changeUserDataSaveButton.setOnClickListener { viewModel.resetState() }
        // Each type shows only its own input layouts: USERNAME shows just usernameTextInputLayout,
        // while CHANGE_PASSWORD shows the old, new and repeat password layouts.
        when (dataType) {
            ChangeUserDataType.EMAIL -> {
                toolbar?.title = getString(R.string.change_email_title)
                emailTextInputLayout.attachValidator { validateEmail(emailField.text, this) }
                emailTextInputLayout.requestFocus()
                emailTextInputLayout.show()
            }
            ChangeUserDataType.USERNAME -> {
                toolbar?.title = getString(R.string.change_username_title)
                usernameTextInputLayout.attachValidator { validateUsername(usernameField.text, this) }
                usernameTextInputLayout.show()
            }
            ChangeUserDataType.CHANGE_PASSWORD -> {
                toolbar?.title = getString(R.string.change_password_title)
                oldPasswordTextInputLayout.attachValidator { validatePassword(oldPasswordField.text, this) }
                oldPasswordTextInputLayout.show()
                // The new password is validated together with the old field's text, so the result
                // here also depends on what was typed as the old password.
                newPasswordTextInputLayout.attachValidator { validateNewPassword(newPasswordField.text, oldPasswordField.text, this) }
                newPasswordTextInputLayout.show()
                repeatNewPasswordTextInputLayout.attachValidator {
                    validatePasswordsMatch(newPasswordField.text, repeatNewPasswordField.text, this)
                }
                repeatNewPasswordTextInputLayout.show()
            }
            ChangeUserDataType.SET_PASSWORD -> {
                toolbar?.title = getString(R.string.set_password_title)
                newPasswordTextInputLayout.attachValidator { validateNewPassword(newPasswordField.text, oldPasswordField.text, this) }
                newPasswordTextInputLayout.show()
                repeatNewPasswordTextInputLayout.attachValidator {
                    validatePasswordsMatch(newPasswordField.text, repeatNewPasswordField.text, this)
                }
                repeatNewPasswordTextInputLayout.show()
            }
        }
    }

    // Only EMAIL and USERNAME are prefilled, from the view model's newEmail and newUsername, with
    // the cursor moved to the end of the text; the password types start with empty fields.
    private fun populateField() {
        when (dataType) {
            ChangeUserDataType.EMAIL -> emailField.apply {
                setText(viewModel.newEmail.toEditable())
                setSelection(text.length)
            }
            ChangeUserDataType.USERNAME -> usernameField.apply {
                setText(viewModel.newUsername.toEditable())
                setSelection(text.length)
            }
            else -> Unit
        }
    }

    // Reruns every validator for the current type first, so the errors compared here match the
    // text at press time; a null error counts as a pass. For SET_PASSWORD only the new and repeat
    // layouts are checked.
    private fun isValid(): Boolean {
        showValidationErrors()
        return when (dataType) {
            ChangeUserDataType.EMAIL -> emailTextInputLayout.error == null
            ChangeUserDataType.USERNAME -> usernameTextInputLayout.error == null
            ChangeUserDataType.CHANGE_PASSWORD -> {
                newPasswordTextInputLayout.error == null
                        && oldPasswordTextInputLayout.error == null
                        && repeatNewPasswordTextInputLayout.error == null
            }
            ChangeUserDataType.SET_PASSWORD -> {
                newPasswordTextInputLayout.error == null
                        && repeatNewPasswordTextInputLayout.error == null
            }
        }
    }

    // The subscription ends when the activity reaches DESTROY, so states emitted after that no
    // longer reach handleState.
    private fun observeState() = viewModel.run {
        stateObservable.compose(SchedulerFactory.create())
            .bindUntilEvent(this@ChangeUserDataActivity, ActivityEvent.DESTROY)
            .subscribe { handleState(it) }
    }

    // Writes each validator's return value straight into its layout's error, so a null result also
    // clears a message left from an earlier attempt.
    private fun showValidationErrors() {
        when (dataType) {
            ChangeUserDataType.EMAIL -> emailTextInputLayout.error = validateEmail(emailField.text, this)
            ChangeUserDataType.USERNAME -> usernameTextInputLayout.error = validateUsername(usernameField.text, this)
            ChangeUserDataType.CHANGE_PASSWORD -> {
                oldPasswordTextInputLayout.error = validatePassword(oldPasswordField.text, this)
                newPasswordTextInputLayout.error = validateNewPassword(newPasswordField.text, oldPasswordField.text, this)
                repeatNewPasswordTextInputLayout.error = validatePasswordsMatch(newPasswordField.text, repeatNewPasswordField.text, this)
            }
            ChangeUserDataType.SET_PASSWORD -> {
                newPasswordTextInputLayout.error = validateNewPassword(newPasswordField.text, oldPasswordField.text, this)
                repeatNewPasswordTextInputLayout.error = validatePasswordsMatch(newPasswordField.text, repeatNewPasswordField.text, this)
            }
        }
    }

    // Server errors are shown on one field per type, and for CHANGE_PASSWORD that is the old
    // password layout. For SET_PASSWORD the message is not displayed.
    private fun showFieldError(message: String?) {
        when (dataType) {
            ChangeUserDataType.EMAIL -> emailTextInputLayout.error = message
            ChangeUserDataType.USERNAME -> usernameTextInputLayout.error = message
            ChangeUserDataType.CHANGE_PASSWORD -> oldPasswordTextInputLayout.error = message
            else -> Unit
        }
    }

    private fun handleState(state: ChangeUserDataState) {
        // Progress is hidden before every state, so only Loading leaves it visible. For example,
        // Loading followed by ServerError first shows the spinner, then hides it and shows the
        // field error.
        hideProgress()
        when (state) {
            is ChangeUserDataState.Loading -> showProgress()
            is ChangeUserDataState.UnknownError -> showErrorAlert()
            is ChangeUserDataState.Failure -> showNoInternetError()
            is ChangeUserDataState.Success -> {
                // Password text is cleared before the dialog opens, so it does not stay in the
                // fields after a successful change.
                clearPasswordFields()
                showDialog(state.message, getString(R.string.success))
            }
            is ChangeUserDataState.ServerError -> showFieldError(state.message)
            is ChangeUserDataState.OldPasswordError -> showFieldError(state.message)
            is ChangeUserDataState.Reset -> {
                if (isValid()) when (dataType) {
                    ChangeUserDataType.EMAIL -> viewModel.changeUserData(ChangeEmailRequest(emailField.text.toString().trim()))
                    ChangeUserDataType.USERNAME -> viewModel.changeUserData(ChangeUsernameRequest(usernameField.text.toString().trim()))
                    ChangeUserDataType.CHANGE_PASSWORD -> {
                        viewModel.changeUserData(ChangePasswordRequest(
                          oldPassword = oldPasswordField.text.toString().trim(),
                          newPassword = newPasswordField.text.toString().trim(),
                          repeatPassword = repeatNewPasswordField.text.toString().trim()
                        ))
                    }
                    ChangeUserDataType.SET_PASSWORD -> {
                        viewModel.changeUserData(SetPasswordRequest(
                          password = newPasswordField.text.toString().trim(),
                          repeatedPassword = repeatNewPasswordField.text.toString().trim()
                        ))
                    }
                }
            }
            else -> Unit
        }
    }

    private fun clearPasswordFields() {
        // Clears all three password fields whatever the type, including ones that stay hidden for
        // EMAIL or USERNAME.
        oldPasswordField.text.clear()
        newPasswordField.text.clear()
        repeatNewPasswordField.text.clear()
    }

    // The OK button calls onBackPressed, so confirming the dialog leaves this screen.
    private fun showDialog(title: String?, message: String) {
        createAlertDialog(
          title = title,
          message = message,
          positiveButtonTitle = getString(R.string.ok),
          positiveListener = DialogInterface.OnClickListener { _, _ -> onBackPressed() }
        ).show()
    }
}
