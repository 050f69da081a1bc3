/*
 * Handles Firebase Cloud Messaging events. Incoming data messages become system notifications that
 * open the matching app screen, and a new token triggers a token resend through PushManager. When
 * the user has an access token, each message's data map is turned into a Push object through JSON
 * and Gson and counted in PushBadgeCounter. The push is then shown unless it is marked silent or
 * the app is in the foreground. The tap intent is chosen from the push type and item id.
 */
package com.lanvilor.android.network.push

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import com.crashlytics.android.Crashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.lanvilor.android.R
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.model.push.NotificationDestinationType
import com.lanvilor.android.network.model.push.Push
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.main.MainSection
import com.lanvilor.android.ui.relations.RelationsActivity
import dagger.android.AndroidInjection
import javax.inject.Inject
import org.json.JSONObject

class PushMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var pushManager: PushManager

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var configuration: AppPreferences

    @Inject
    lateinit var badgeCountNotifier: PushBadgeCounter

    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Any exception while parsing or displaying is logged to Timber and Crashlytics, and the
     * message is dropped instead of crashing the service.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        try {
            if (!configuration.hasAccessToken()) {
                return
            }

            // The data map is serialized to a JSON string so that Gson can map its keys onto Push
            // fields.
            val pushData = JSONObject(message.data as MutableMap<Any?, Any?>)
            val push = gson.fromJson(pushData.toString(), Push::class.java)
            // Counting happens before the silent and foreground checks, so silent pushes and
            // pushes received in the foreground still raise the counters.
            badgeCountNotifier.onPushReceived(push.type)

            if (push.isSilent == true) {
                return
            }

            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val runningApps = activityManager?.runningAppProcesses

            // Skips the notification when any running process that lists this package is at
            // foreground importance. A null activity manager or process list counts as not
            // foreground.
            if (runningApps?.any {
                    it.pkgList.contains(applicationContext.packageName) &&
                            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                } == true) {
                return
            }

            val intent = buildIntentForPush(push)
            showNotification(push.title, push.message, intent)
        } catch (exception: Exception) {
            timber.log.Timber.e(exception)
            Crashlytics.getInstance().core.logException(exception)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        timber.log.Timber.d("InstanceIdService", "onNewToken")
        pushManager.refreshToken()
    }

    override fun onCreate() {
        // Injection comes before super.onCreate, so the lateinit fields are set before any message
        // or token callback uses them.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    private fun showNotification(title: String?, message: String?, intent: Intent?) {
        // The id falls in 0..9999 and is taken from the clock; for example, 1234567 ms gives 4567.
        // It serves as both the notification id and the PendingIntent request code. Two pushes
        // whose times differ by a multiple of 10000 ms get the same id, and the later one replaces
        // the earlier.
        val id = (System.currentTimeMillis() % 10000).toInt()
        val builder = NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
        // Both the expanded text and the collapsed text use the message, with the push_title
        // string as summary. A null title or message shows as empty.
        builder.setStyle(with(NotificationCompat.BigTextStyle()) {
            bigText(message ?: "")
            setSummaryText(getString(R.string.push_title))
        })
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setContentTitle(title ?: "")
        builder.setContentText(message ?: "")
        builder.setAutoCancel(true) // clear notification after click
        if (intent != null) {
            // A separate request code per id keeps pending intents apart, because intents that
            // differ only in their extras would otherwise resolve to the same PendingIntent.
            val contentIntent = PendingIntent.getActivity(this, id, intent, 0)
            builder.setContentIntent(contentIntent)
        }
        val notification = builder.build()
        // The channel is created before every notify. Creating a channel with an existing id does
        // not add a second channel.
        createDefaultNotificationChannel()
        notificationManager.notify(id, notification)
    }

    /**
     * Returns null when push.type is null or has no listed screen, and the notification then has
     * no tap action. RELATIONS opens RelationsActivity, NOTIFICATIONS opens the main screen
     * without an item id, and the other listed types open their main section with push.id.
     */
    private fun buildIntentForPush(push: Push): Intent? {
        var intent: Intent? = null

        push.type?.let {
            intent = when (it) {
                NotificationDestinationType.COMPANY ->
                    buildMainActivityIntent(MainSection.COMPANY, push.id)
                NotificationDestinationType.NEWS ->
                    buildMainActivityIntent(MainSection.NEWS, push.id)
                NotificationDestinationType.EVENT ->
                    buildMainActivityIntent(MainSection.EVENT, push.id)
                NotificationDestinationType.FUND_MANAGER ->
                    buildMainActivityIntent(MainSection.FUND_MANAGER, push.id)
                NotificationDestinationType.FUND ->
                    buildMainActivityIntent(MainSection.FUNDS, push.id)
                NotificationDestinationType.STARTUP ->
                    buildMainActivityIntent(MainSection.STARTUPS, push.id)
                NotificationDestinationType.PROJECT ->
                    buildMainActivityIntent(MainSection.PROJECTS, push.id)
                NotificationDestinationType.RELATIONS ->
                    RelationsActivity.createIntent(this, false)
                NotificationDestinationType.NOTIFICATIONS ->
                    buildMainActivityIntent(MainSection.NOTIFICATIONS, null)
                else -> null
            }
        }

        return intent
    }

    /**
     * The section and the item id travel as extras under extra_screen and extra_screen_id on the
     * intent built by MainActivity.createIntent.
     */
    private fun buildMainActivityIntent(section: MainSection, sectionItemId: Int?): Intent {
        return MainActivity.createIntent(this, true).apply {
            putExtra("extra_screen", section as Parcelable)
            putExtra("extra_screen_id", sectionItemId)
        }
    }

    private fun createDefaultNotificationChannel() {
        // Notification channels exist only from Android O (API 26). On older versions the
        // builder's channel id is ignored, so no channel is needed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return
        }

        with(NotificationChannel(
                DEFAULT_CHANNEL_ID,
                getString(R.string.notification_channel_default_name),
                NotificationManager.IMPORTANCE_DEFAULT)) {
            notificationManager.createNotificationChannel(this)
        }
    }

    companion object {

        /**
         * The builder and the channel share this id, so notifications post to the channel created
         * here.
         */
        private const val DEFAULT_CHANNEL_ID = "default"
    }
}
