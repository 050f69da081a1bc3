/*
 * Displays a user's name and the counts of relations and requests, and turns view-model states
 * into navigation, dialogs and error alerts. onCreate first wires the click listeners, which only
 * forward to the view model. It then subscribes to the state and user-data streams, both bound
 * until DESTROY. setupViews asks for cached user data before those subscriptions exist. Every
 * onResume asks the view model to load user data again.
 */
package com.lanvilor.android.ui.userprofile

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ViewIds
import app.ui.base.BaseViewModelActivity
import app.main.util.createAlertDialog
import app.main.util.hide
import app.rx2.SchedulerFactory
import app.main.util.showDemoUserDialog
import com.lanvilor.android.R
import com.lanvilor.android.network.model.userdata.UserData
import com.lanvilor.android.ui.notificationssettings.NotificationsSettingsActivity
import com.lanvilor.android.ui.relations.RelationsActivity
import com.lanvilor.android.ui.requests.RequestsActivity
import com.lanvilor.android.ui.usersettings.UserSettingsActivity
import com.lanvilor.android.ui.view.LanviLorToolbar
import com.lanvilor.android.ui.welcome.WelcomeActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class UserProfileActivity : BaseViewModelActivity<UserProfileViewModel>() {

    override val layoutId = R.layout.activity_user_profile

    override val viewModelClass = UserProfileViewModel::class.java

    /**
     * The only caller is setupViews, which runs in onCreate before observeViewModel subscribes to
     * the user-data stream.
     */
    private fun setupViewModel() {
        viewModel.emitCachedUserData()
    }

    private fun setupViews() {
        // The view model is initialized before isDemoUser is queried further down.
        setupViewModel()
        // The toolbar's navigation icon acts like the system back button.
        findViewById<LanviLorToolbar>(ViewIds.userProfileToolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // These listeners only call the view model; the matching screen opens later, when a
        // Navigate state arrives in handleUserProfileState.
        findViewById<Button>(ViewIds.notificationsSettingsButton).setOnClickListener {
            viewModel.onNotificationsSettingsClicked()
        }

        findViewById<Button>(ViewIds.logOutButton).setOnClickListener {
            viewModel.resetFilters()
        }

        findViewById<Button>(ViewIds.userSettingsButton).setOnClickListener {
            viewModel.onUserSettingsClicked()
        }

        findViewById<LinearLayout>(ViewIds.relationsLayout).setOnClickListener {
            viewModel.onRelationsClicked()
        }

        findViewById<LinearLayout>(ViewIds.requestsLayout).setOnClickListener {
            viewModel.onRequestsClicked()
        }

        // When isDemoUser is true, both layouts are hidden, so their click listeners above cannot
        // fire.
        if (viewModel.isDemoUser()) {
            findViewById<LinearLayout>(ViewIds.relationsLayout).hide()
            findViewById<LinearLayout>(ViewIds.requestsLayout).hide()
        }

    }

    private fun openNotificationsSettings() {
        NotificationsSettingsActivity.start(this)
    }

    private fun openUserSettings() {
        UserSettingsActivity.start(this, false)
    }

    private fun openWelcome() {
        WelcomeActivity.start(this, true)
    }

    private fun openRelations() {
        RelationsActivity.start(this)
    }

    private fun openRequests() {
        RequestsActivity.start(this)
    }

    /**
     * Runs on every onResume, including the first one right after onCreate, so the counts reload
     * whenever the screen returns, for example after the requests screen closes.
     */
    private fun refresh() {
        viewModel.loadUserData()
    }

    /**
     * Counts are shown through toString, so 3 assigned relations appear as "3".
     */
    private fun handleUserData(data: UserData) {
        findViewById<TextView>(ViewIds.usernameTextView).text = data.username
        findViewById<TextView>(ViewIds.relationsNumberTextView).text = data.assignedRelations.toString()
        findViewById<TextView>(ViewIds.requestsNumberTextView).text = data.requests.toString()
    }

    /**
     * Progress is hidden for every state before its branch runs. The when has one branch for each
     * of the eleven UserProfileState objects, so a new state gets no reaction beyond that until a
     * branch is added.
     */
    private fun handleUserProfileState(state: UserProfileState) {
        hideProgress()
        when (state) {
            UserProfileState.ShowLoading -> {
                showDemoUserDialog()
            }

            UserProfileState.Finish -> {
                showProgress()
            }

            UserProfileState.Error -> {
                showErrorAlert()
            }

            // Error calls showErrorAlert without a message, while NoInternet passes the
            // no-internet string.
            UserProfileState.NoInternet -> {
                showErrorAlert(getString(R.string.api_no_internet))
            }

            UserProfileState.NavigateToUserSettings -> {
                openUserSettings()
            }

            UserProfileState.NavigateToWelcome -> {
                openWelcome()
            }

            UserProfileState.NavigateToNotifications -> {
                openNotificationsSettings()
            }

            UserProfileState.NavigateToRelations -> {
                openRelations()
            }

            UserProfileState.NavigateToRequests -> {
                openRequests()
            }

            UserProfileState.LogoutError -> {
                showLogoutError()
            }

            UserProfileState.LogoutConfirm -> {
                showLogoutConfirmation()
            }
        }
    }

    /**
     * Only the OK button calls viewModel.logout(); Cancel has no listener, and the dialog is
     * cancelable.
     */
    private fun showLogoutConfirmation() {
        val message = getString(R.string.user_profile_logout_message)
        val positiveButton = getString(R.string.ok)
        val negativeButton = getString(R.string.cancel)
        val dialog = createAlertDialog(message, null,
                positiveButtonTitle = positiveButton,
                positiveListener = DialogInterface.OnClickListener { _, _ -> viewModel.logout() },
                showNegativeButton = true, negativeButtonTitle = negativeButton,
                cancelable = true,
                negativeListener = null)
        dialog.show()
    }

    /**
     * Shown for LogoutError; unlike the confirmation, it passes a title, and its OK button calls
     * viewModel.onLogoutConfirmed().
     */
    private fun showLogoutError() {
        val title = getString(R.string.error)
        val message = getString(R.string.user_profile_logout_error_message)
        val button = getString(R.string.ok)
        val dialog = createAlertDialog(message, title,
                positiveButtonTitle = button,
                positiveListener = DialogInterface.OnClickListener { _, _ -> viewModel.onLogoutConfirmed() })
        dialog.show()
    }

    /**
     * Both streams use the same SchedulerFactory transformer and are bound with RxLifecycle until
     * DESTROY, so neither handler runs after the activity is destroyed.
     */
    private fun observeViewModel() {
        viewModel.getStateObservable()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe(::handleUserProfileState)

        viewModel.getUserDataObservable()
                .compose(SchedulerFactory.create())
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe(::handleUserData)
    }

    /**
     * Views and listeners are set up before the streams are subscribed, and onResume then triggers
     * the first refresh.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    companion object {

        /**
         * With the default noHistory = false, the activity opens on top of the caller's back
         * stack.
         */
        fun launch(context: Context, noHistory: Boolean = false) {
            context.startActivity(createIntent(context, noHistory))
        }

        fun createIntent(context: Context, noHistory: Boolean): Intent {
            val intent = Intent(context, UserProfileActivity::class.java)
            // NEW_TASK with CLEAR_TASK clears the task before starting, so this activity becomes
            // its root with nothing behind it.
            if (noHistory) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }
}
