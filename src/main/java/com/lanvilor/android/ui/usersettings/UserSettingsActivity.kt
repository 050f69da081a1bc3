/*
 * Shows the user's account settings: username, email, password actions and a LinkedIn connect or
 * disconnect row. onCreate wires each control to a UserSettingsViewModel call and subscribes to
 * four view-model streams. State events open other screens, show errors or toggle progress.
 * User-data events refill the text fields and decide which password and LinkedIn controls appear.
 * Two further streams launch the LinkedIn login or a disconnect confirmation dialog, and data is
 * requested again on every resume.
 */
package com.lanvilor.android.ui.usersettings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.ui.base.BaseViewModelActivity
import app.main.util.createAlertDialog
import app.main.util.hide
import app.main.util.showNoInternetError
import app.main.util.show
import app.rx2.SchedulerUtils
import com.lanvilor.android.R
import com.lanvilor.android.network.model.userdata.UserData
import com.lanvilor.android.ui.changeuserdata.ChangeUserDataActivity
import com.lanvilor.android.ui.changeuserdata.ChangeUserDataType
import com.lanvilor.android.ui.linkedinlogin.LinkedInLoginActivity
import com.lanvilor.android.ui.policies.PoliciesActivity
import com.lanvilor.android.ui.policies.PolicyType
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_user_settings.*

class UserSettingsActivity : BaseViewModelActivity<UserSettingsViewModel>() {

    companion object {

        /**
         * With clearTask, NEW_TASK plus CLEAR_TASK discards the existing task so this screen
         * starts as the root of a fresh one; otherwise it is pushed onto the current stack.
         */
        fun start(context: Context, clearTask: Boolean) {
            val intent = Intent(context, UserSettingsActivity::class.java)
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val layoutId = R.layout.activity_user_settings
    override val viewModelClass = UserSettingsViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupClickListeners also publishes the cached user data, so that step runs before
        // observeViewModel subscribes.
        setupClickListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a screen this activity opened such as
        // ChangeUserDataActivity, so data is requested again after an edit made there.
        viewModel.loadUserData()
    }

    private fun setupClickListeners() {
        initializeViewModel()
        userSettingsToolbar.setNavigationOnClickListener { onBackPressed() }
        userSettingsChangeEmailButton.setOnClickListener { viewModel.onConnectLinkedInClicked() }
        userSettingsChangeUsernameButton.setOnClickListener { viewModel.onLinkedInActionClicked() }
        userSettingsChangePasswordButton.setOnClickListener { viewModel.onDisconnectLinkedInClicked() }
        userSettingsSetPasswordButtonLayout.setOnClickListener { viewModel.onOpenCompanyClicked() }
        userSettingsPrivacyPolicyButton.setOnClickListener { viewModel.onPrivacyPolicyClicked() }
        connectDisconnectWithLinkedInButtonLayout.setOnClickListener { viewModel.onLinkedInToggled() }
    }

    private fun initializeViewModel() {
        viewModel.publishCachedUserData()
    }

    private fun observeViewModel() {
        // bindUntilEvent disposes each of the four subscriptions when the activity reaches
        // DESTROY, so no handler runs against a destroyed view.
        viewModel.
            observeState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe(this::handleUserSettingsState)

        // Every user-data emission runs handleUserData and rewrites all fields and buttons.
        viewModel
            .observeUserData()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe(this::handleUserData)

        viewModel.
            observeNavigateToLinkedIn()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { LinkedInLoginActivity.launch(this, true) }

        viewModel.
            observeShowDisconnectAlert()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { showDisconnectDialog() }
    }

    private fun handleUserSettingsState(userSettingsState: UserSettingsState) {
        // Progress is hidden for every state. Only ConnectLinkedIn shows it here, and NoChange has
        // no branch of its own.
        hideProgress()

        if (userSettingsState is UserSettingsState.ChangeEmail) {
            ChangeUserDataActivity.start(this, ChangeUserDataType.EMAIL, false)
        } else if (userSettingsState is UserSettingsState.ChangeUsername) {
            ChangeUserDataActivity.start(this, ChangeUserDataType.USERNAME, false)
        } else if (userSettingsState is UserSettingsState.ChangePassword) {
            ChangeUserDataActivity.start(this, ChangeUserDataType.CHANGE_PASSWORD, false)
        } else if (userSettingsState is UserSettingsState.SetPassword) {
            ChangeUserDataActivity.start(this, ChangeUserDataType.SET_PASSWORD, false)
        } else if (userSettingsState is UserSettingsState.ShowPrivacyPolicy) {
            PoliciesActivity.start(this, false, PolicyType.PRIVACY_POLICY)
        } else if (userSettingsState is UserSettingsState.Error) {
            showErrorAlert(userSettingsState.message)
        } else if (userSettingsState is UserSettingsState.ShowDisconnectDialog) {
            showNoInternetError()
        } else if (userSettingsState is UserSettingsState.ConnectLinkedIn) {
            showProgress()
        }
    }

    private fun handleUserData(userData: UserData) {

        userSettingsUsername.text = userData.username
        userSettingsEmail.text = userData.email

        // Both helpers only set visibility, text, colour and clickability, so repeated emissions
        // of the same UserData leave the views as they were.
        updateLinkedInButton(userData)
        updatePasswordButtons(userData.canSetPassword)
    }

    private fun updateLinkedInButton(data: UserData) {
        // Checks run in priority order: connect first, then the connected label when a password
        // can be set, then disconnect; for example canConnectWithLinkedin=false,
        // canSetPassword=true, canDisconnectLinkedin=true still shows the non-clickable connected
        // label, and all three false hides the row.
        if (data.canConnectWithLinkedin) {
            connectDisconnectWithLinkedinButtonText.text =
                getString(R.string.user_settings_connect_with_linkedin_text)
            connectDisconnectWithLinkedinButtonText.setTextColor(ContextCompat.getColor(this,
                R.color.colorPrimary))
            connectDisconnectWithLinkedInButtonLayout.isClickable = true
            connectDisconnectWithLinkedInButtonLayout.show()
        } else {
            if (data.canSetPassword) {
                connectDisconnectWithLinkedinButtonText.text =
                    getString(R.string.user_settings_connected_with_linkedin_text)
                connectDisconnectWithLinkedinButtonText.setTextColor(ContextCompat.getColor(this,
                    R.color.colorPositive))
                // Clickability is turned off so the connected label acts as plain status text and
                // taps do not reach onLinkedInToggled.
                connectDisconnectWithLinkedInButtonLayout.isClickable = false
                connectDisconnectWithLinkedInButtonLayout.show()
            } else {
                if (data.canDisconnectLinkedin) {
                    connectDisconnectWithLinkedinButtonText.text =
                        getString(R.string.user_settings_disconnect_linkedin_text)
                    connectDisconnectWithLinkedinButtonText.setTextColor(ContextCompat.getColor(this,
                        R.color.colorNegative))
                    connectDisconnectWithLinkedInButtonLayout.isClickable = true
                    connectDisconnectWithLinkedInButtonLayout.show()
                } else {
                    // Hidden when none of the three LinkedIn cases applies.
                    connectDisconnectWithLinkedInButtonLayout.hide()
                }
            }
        }
    }

    private fun updatePasswordButtons(canSetPassword: Boolean) {
        // The set-password row and the change-password button with its top divider are mutually
        // exclusive: canSetPassword=true shows only the set-password row, false shows only the
        // other two.
        if (canSetPassword) {
            userSettingsChangePasswordButton.hide()
            userSettingsChangePasswordButtonDividerTop.hide()
            userSettingsSetPasswordButtonLayout.show()
        } else {
            userSettingsChangePasswordButton.show()
            userSettingsChangePasswordButtonDividerTop.show()
            userSettingsSetPasswordButtonLayout.hide()
        }
    }

    private fun showDisconnectDialog() {
        // Only the positive button forwards to onDisconnectLinkedInConfirmed; no handler is passed
        // for the negative button or for cancelling, so those just close the dialog.
        createAlertDialog(
            getString(R.string.user_settings_disconnect_linkedin_alert_message),
            "",
            getString(R.string.yes),
            DialogInterface.OnClickListener { _, _ ->
                viewModel.onDisconnectLinkedInConfirmed()
            },
            cancelable = true,
            showNegativeButton = true, negativeButtonTitle = getString(R.string.no)
        ).show()
    }

}
