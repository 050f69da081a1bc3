/*
 * Shows a screen of notification preferences, with one master push switch and twelve topic
 * checkboxes kept in step with a view model. The widgets are first filled from settings built from
 * preferences. After that, each user tap reads all thirteen widgets into a NotificationsSettings
 * and passes it to changeSettings. Each request state the view model emits makes the activity call
 * loadSettings, and settings arriving on notificationsSettings are bound back onto the widgets. On
 * resume and after each tap, it checks whether the system blocks this app's notifications and, if
 * so, offers to open the system settings page.
 */
package com.lanvilor.android.ui.notificationssettings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.lanvilor.android.R
import com.lanvilor.android.network.model.notificationsettings.NotificationsSettings
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_notifications_settings.*
import app.main.util.createAlertDialog
import app.main.util.hide
import app.rx2.SchedulerUtils
import app.main.util.show
import app.main.util.showNoInternetError
import app.ui.base.BaseViewModelActivity

class NotificationsSettingsActivity : BaseViewModelActivity<NotificationsSettingsViewModel>() {
    override val layoutId = R.layout.activity_notifications_settings
    override val viewModelClass = NotificationsSettingsViewModel::class.java

    companion object {
        /**
         * Opens this screen with an explicit intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, NotificationsSettingsActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Sends the user to the system's per-app notification page for this package; the Yes button of
     * the enable-push dialog is its only caller here.
     */
    private fun openSystemNotificationSettings() {
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

        // Before Android O the settings screen expects the package and uid as plain extras
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are filled from preferences before the streams are subscribed, so the screen shows
        // values before the view model emits anything.
        setupViews()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including coming back from the system settings page,
        // so the dialog appears again while notifications stay blocked.
        checkPushPermission()
    }

    private fun loadSettings() {
        // Called after every state handled in handleRequestState, whatever the outcome.
        viewModel.emitCurrentSettings()
    }

    private fun setupViews() {
        toolbar?.title = getString(R.string.notifications_settings)
        bindSettings(viewModel.buildSettingsFromPreferences())

        // A checked-change listener fires on taps and also on isChecked changes made in code, so
        // the disabled frame follows the switch whichever path changed it.
        allowPushSwitch.setOnCheckedChangeListener { _, checked ->
            notificationsSettingsDisabledFrame.let {
                if (checked) {
                    it.hide()
                } else {
                    it.show()
                }
            }
        }
        // Click listeners fire only on user taps, not when bindSettings sets isChecked, so binding
        // emitted settings never sends a change back to the view model. Each tap sends the full
        // widget snapshot and then rechecks the system permission.
        allowPushSwitch.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        // Every topic checkbox below uses the same pattern, so toggling any single one resends all
        // thirteen values.
        followedEventsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        followedNewsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        shareholdersEventsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        shareholdersNewsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        fundsEventsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        fundsNewsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        investorsEventsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        investorsNewsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        startupsEventsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        startupsNewsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        startupInvestorsEventsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }

        startupInvestorsNewsCheckbox.setOnClickListener {
            initializeViewModel()
            checkPushPermission()
        }
    }

    private fun showEnablePushDialog() {
        val message = getString(R.string.allow_system_push_notifications_message)
        // Only the Yes button is given an action, which opens the system notification page.
        createAlertDialog(
            message,
            "",
            getString(R.string.yes),
            DialogInterface.OnClickListener { _, _ -> openSystemNotificationSettings() },
            true,
            getString(R.string.no)
        ).show()
    }

    // Asks the user to enable notifications in system settings when they are turned off there
    private fun checkPushPermission() {
        // The check ignores allowPushSwitch, so the dialog can appear after any tap, including one
        // that turns push off.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            showEnablePushDialog()
        }
    }

    private fun observeViewModel() {
        // Both subscriptions are disposed when the activity reaches DESTROY, so no emission
        // reaches the views of a destroyed activity.
        viewModel.notificationsSettings.compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { bindSettings(it) }

        // Request states from the view model drive reloading of the settings through
        // handleRequestState.
        viewModel.notificationsSettingsState.compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { handleRequestState(it) }
    }

    /**
     * Builds a complete NotificationsSettings from the current widget states, not just the one
     * that changed. Widget names map to fields with different names; for example,
     * shareholdersEventsCheckbox maps to shareholderEvents and startupInvestorsEventsCheckbox maps
     * to investorStartupEvents. Example: unticking fundsNewsCheckbox sends fundNews = false, and
     * the other twelve values are sent as the screen shows them.
     */
    private fun initializeViewModel() {
        val allowPush = allowPushSwitch.isChecked
        val followedEvents = followedEventsCheckbox.isChecked
        val followedNews = followedNewsCheckbox.isChecked
        val shareholdersEvents = shareholdersEventsCheckbox.isChecked
        val shareholdersNews = shareholdersNewsCheckbox.isChecked
        val investorsEvents = investorsEventsCheckbox.isChecked
        val investorsNews = investorsNewsCheckbox.isChecked
        val fundsEvents = fundsEventsCheckbox.isChecked
        val fundsNews = fundsNewsCheckbox.isChecked
        val startupInvestorsEvents = startupInvestorsEventsCheckbox.isChecked
        val startupInvestorsNews = startupInvestorsNewsCheckbox.isChecked
        val startupsEvents = startupsEventsCheckbox.isChecked
        val startupsNews = startupsNewsCheckbox.isChecked

        viewModel.changeSettings(
            NotificationsSettings(
                allowPush = allowPush,
                followedEvents = followedEvents,
                followedNews = followedNews,
                shareholderEvents = shareholdersEvents,
                shareholderNews = shareholdersNews,
                investorEvents = investorsEvents,
                investorNews = investorsNews,
                investorStartupEvents = startupInvestorsEvents,
                investorStartupNews = startupInvestorsNews,
                fundEvents = fundsEvents,
                fundNews = fundsNews,
                startupEvents = startupsEvents,
                startupNews = startupsNews
            )
        )
    }

    private fun bindSettings(settings: NotificationsSettings) {
        // Every field of settings must be non-null, because each !! throws NullPointerException on
        // null. After this line allowPush is smart-cast to Boolean for the if below.
        allowPushSwitch.isChecked = settings.allowPush!!

        // This repeats the switch listener's logic so the frame is correct even when isChecked did
        // not change and that listener therefore did not fire.
        notificationsSettingsDisabledFrame.let {
            if (settings.allowPush) {
                it.hide()
            } else {
                it.show()
            }
        }
        followedEventsCheckbox.isChecked = settings.followedEvents!!
        followedNewsCheckbox.isChecked = settings.followedNews!!
        shareholdersEventsCheckbox.isChecked = settings.shareholderEvents!!
        shareholdersNewsCheckbox.isChecked = settings.shareholderNews!!
        investorsEventsCheckbox.isChecked = settings.investorEvents!!
        investorsNewsCheckbox.isChecked = settings.investorNews!!
        fundsEventsCheckbox.isChecked = settings.fundEvents!!
        fundsNewsCheckbox.isChecked = settings.fundNews!!
        // The investorStartup fields bind to the startupInvestors checkboxes, the reverse of the
        // mapping in initializeViewModel.
        startupInvestorsEventsCheckbox.isChecked = settings.investorStartupEvents!!
        startupInvestorsNewsCheckbox.isChecked = settings.investorStartupNews!!
        startupsEventsCheckbox.isChecked = settings.startupEvents!!
        startupsNewsCheckbox.isChecked = settings.startupNews!!
    }

    private fun handleRequestState(state: RequestState) {
        // Every handled state ends in loadSettings, and Error shows showNoInternetError in place
        // of showErrorAlert. Cancelled and Empty match no branch, so they do nothing.
        when (state) {
            is RequestState.Success -> {
                showErrorAlert()
                loadSettings()
            }
            is RequestState.Loading -> {
                showErrorAlert()
                loadSettings()
            }
            is RequestState.Refreshing -> {
                showErrorAlert()
                loadSettings()
            }
            is RequestState.Error -> {
                showNoInternetError()
                loadSettings()
            }
        }
    }
}
