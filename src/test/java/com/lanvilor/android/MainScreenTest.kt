/*
 * Checks MainActivity's bottom navigation, the More screen, the notification list and its targets,
 * the notification settings screen and push handling, all against a shared test server.
 * freshServer resets that server before every test. Pushes are handed straight to a
 * PushMessagingService built by Robolectric. ActivityManager's shadow process list decides whether
 * the app counts as in the foreground, and the shadow NotificationManager shows what was posted.
 * Results are read from the fragment in frameContainer, the server's request log and stored user
 * record, and local preferences.
 */
package com.lanvilor.android

import androidx.fragment.app.Fragment
import app.companies.list.CompaniesFragment
import app.di.watchlist.WatchlistFragment
import app.fundmanager.follow.FundManagersFragment
import app.startups.StartupsFragment
import app.ui.ViewIds
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.main.more.MoreFragment
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import app.calendar.events.EventsFragment
import app.di.push.NotificationsFragment
import app.news.detail.NewsDetailsFragment
import com.google.firebase.messaging.RemoteMessage
import com.lanvilor.android.network.push.PushMessagingService
import android.content.DialogInterface
import android.provider.Settings
import android.widget.CheckBox
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import com.lanvilor.android.ui.notificationssettings.NotificationsSettingsActivity
import org.robolectric.shadows.ShadowDialog
import app.companydetails.CompanyDetailsFragment
import app.di.issuer.ProjectDetailsFragment
import app.event.view.EventDetailsFragment
import app.fund.about.FundDetailsFragment
import app.startup.detail.StartupDetailsFragment
import app.client.core.wellerio.about.WelleRioAboutFragment as FundsManagerDetailsFragment
import com.lanvilor.android.ui.relations.RelationsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Main screen: bottom navigation, More, notifications and push. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Started once per class; the state it holds is cleared before each test by freshServer below.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Each test starts from the server's seeded state, which per the notification test holds two
     * unread notifications for the test user.
     */
    @Before
    fun freshServer() = TestApp.server.reset()

    /**
     * Counts every watchlist GET so far. Callers compare counts taken before and after an action.
     */
    private fun watchlistLoads() = TestApp.server.requestLog().count { it.startsWith("GET /api/watchlist") }

    /** Hands a push payload to the app's messaging service, the app being in the background. */
    private fun deliver(data: Map<String, String>) {
        // An empty process list means no app process is marked foreground, so the service takes
        // its background path and posts a notification.
        val am = TestApp.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(emptyList())
        // A fresh service instance is built for each delivery, so no state carries over inside the
        // service object.
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app").setData(data).build())
        TestApp.settle()
    }

    /**
     * Returns null when nothing is in the frame, so callers can test its type with is.
     */
    private fun shown(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(ViewIds.frameContainer)

    @Test
    fun bottomNavigationShowsEachTabsFragment() {
        val main = TestApp.openMain()
        assertTrue(shown(main) is WatchlistFragment)
        TestApp.openTab(main, 1)
        assertTrue(shown(main) is CompaniesFragment)
        TestApp.openTab(main, 2)
        assertTrue(shown(main) is StartupsFragment)
        TestApp.openTab(main, 3)
        assertTrue(shown(main) is FundManagersFragment)
        TestApp.openTab(main, 4)
        assertTrue(shown(main) is MoreFragment)
        TestApp.openTab(main, 0)
        assertTrue(shown(main) is WatchlistFragment)
        // A second tap on the active Watchlist tab is handed to it: with new publications
        // counted, it reloads its first page.
        deliver(mapOf("alert" to "News", "id" to "1", "type" to "news", "isSilent" to "true"))
        // The count is taken after the silent push has raised the new-publication counter and
        // before the second tap.
        val loads = watchlistLoads()
        TestApp.openTab(main, 0)
        assertTrue(shown(main) is WatchlistFragment)
        // Exactly one more watchlist GET shows that the repeated tap reloaded the first page once.
        assertEquals(loads + 1, watchlistLoads())
    }

    /**
     * Returns the first row of the list whose visible texts contain the given text. first throws
     * NoSuchElementException when no row matches.
     */
    private fun row(main: MainActivity, listId: Int, text: String): View =
        TestApp.rows(main.findViewById(listId)).first { TestApp.visibleTexts(it).any { t -> t.contains(text) } }

    @Test
    fun moreRowsOpenNotificationsAndEvents() {
        val main = TestApp.openMain()
        TestApp.openTab(main, 4)
        row(main, ViewIds.moreRecyclerView, "Events").performClick()
        TestApp.settle()
        assertTrue(shown(main) is EventsFragment)
        // Tapping the More tab again brings back MoreFragment after a row had replaced it.
        TestApp.openTab(main, 4)
        assertTrue(shown(main) is MoreFragment)
        row(main, ViewIds.moreRecyclerView, "Notifications").performClick()
        TestApp.settle()
        assertTrue(shown(main) is NotificationsFragment)
    }

    @Test
    fun notificationsPageFromServerAreMarkedReadAndOpenTheirTarget() {
        val main = TestApp.openMain()
        TestApp.openTab(main, 4)
        // anna has two unread notifications on the server: the More row counts them.
        assertTrue(TestApp.visibleTexts(row(main, ViewIds.moreRecyclerView, "Notifications")).contains("2"))
        row(main, ViewIds.moreRecyclerView, "Notifications").performClick()
        TestApp.settle()
        val shownRows = TestApp.rows(main.findViewById(ViewIds.notificationsRecyclerView)).map { TestApp.visibleTexts(it) }
        // Four rows arrive over two pages, as the logged page=2 request confirms.
        assertEquals(4, shownRows.size)
        assertTrue(TestApp.server.requestLog().contains("GET /api/notifications?page=2"))
        // Read on the server now: a fresh start of Main shows no unread count.
        val again = TestApp.openMain()
        TestApp.openTab(again, 4)
        assertEquals(listOf("Notifications"), TestApp.visibleTexts(row(again, ViewIds.moreRecyclerView, "Notifications")))
        // This uses the first activity, which still shows the notification list. The second
        // activity only served to read the unread count.
        row(main, ViewIds.notificationsRecyclerView, "Acme Energy raises").performClick()
        TestApp.settle()
        val news = shown(main)
        assertTrue(news is NewsDetailsFragment)
        // The news screen receives the notification's target id under EXTRA_ID.
        assertEquals(1, news!!.requireArguments().getInt("EXTRA_ID"))
    }

    @Test
    fun pushShowsANotificationWhoseTapOpensMainOnItsTarget() {
        val main = TestApp.openMain()
        // The app registered this token with the server at start, so it is the only token listed
        // for the user.
        val token = TestApp.preferences.pushToken
        assertEquals(listOf(token), TestApp.server.pushTokens("anna"))
        TestApp.openTab(main, 4)
        // Creates a server-side notification and queues a push for the user's token. The last
        // queued payload is then delivered as a background push.
        TestApp.server.notifyUser("anna", "Acme Energy AG", "Acme Energy raises its outlook again", "news", 1)
        val data = TestApp.server.pushes(token).last()
        deliver(data)
        // The More row counter moved from 2 to 3.
        TestApp.openTab(main, 0)
        TestApp.openTab(main, 4)
        assertTrue(TestApp.visibleTexts(row(main, ViewIds.moreRecyclerView, "Notifications")).contains("3"))
        val nm = TestApp.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() requires that exactly one notification was posted by that one delivery.
        val posted = shadowOf(nm).allNotifications.single()
        assertEquals("Acme Energy raises its outlook again", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is what a tap on the notification would launch. Starting Main with it must
        // open news 1.
        val tapped = shadowOf(posted.contentIntent).savedIntent
        val target = TestApp.start<MainActivity>(tapped)
        TestApp.settle()
        val news = shown(target)
        assertTrue(news is NewsDetailsFragment)
        assertEquals(1, news!!.requireArguments().getInt("EXTRA_ID"))
    }

    /**
     * Writes settings over HTTP as a second client, with the user's bearer token, bypassing the
     * app. Anything but a 200 fails the test.
     */
    private fun putSettings(token: String, json: String) {
        val c = java.net.URL(TestApp.server.baseUrl() + "api/notification-settings").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "PUT"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    /**
     * Reads straight from the server's stored user record. The result is null when the key was
     * never stored, which the last test relies on.
     */
    private fun serverSetting(key: String) =
        TestApp.server.user("anna")!!.getAsJsonObject("notification_settings").get(key)?.asBoolean

    @Test
    fun notificationSettingsLoadFromServerAndSaveEachChange() {
        val main = TestApp.openMain()
        // These two settings are switched off on the server before the settings screen loads, so
        // it must show them unchecked while the others stay on.
        putSettings(TestApp.server.login("anna"), """{"followed_news": false, "investor_fund_events": false}""")
        TestApp.openTab(main, 4)
        row(main, ViewIds.moreRecyclerView, "Notifications").performClick()
        TestApp.settle()
        main.findViewById<View>(ViewIds.notificationsGoToSettingsButton).performClick()
        TestApp.settle()
        val settings = TestApp.next<NotificationsSettingsActivity>(main)!!
        TestApp.settle()
        val followedNews = settings.findViewById<CheckBox>(ViewIds.followedNewsCheckbox)
        val investorEvents = settings.findViewById<CheckBox>(ViewIds.investorsEventsCheckbox)
        val allowPush = settings.findViewById<Switch>(ViewIds.allowPushSwitch)
        assertFalse(followedNews.isChecked)
        assertFalse(investorEvents.isChecked)
        assertTrue(settings.findViewById<CheckBox>(ViewIds.followedEventsCheckbox).isChecked)
        assertTrue(allowPush.isChecked)

        // Each click is saved at once. Turning followed news on leaves the earlier false for
        // investor events untouched on the server.
        followedNews.performClick()
        TestApp.settle()
        assertEquals(true, serverSetting("followed_news"))
        assertEquals(false, serverSetting("investor_fund_events"))
        settings.findViewById<CheckBox>(ViewIds.startupsEventsCheckbox).performClick()
        TestApp.settle()
        assertEquals(false, serverSetting("followed_startup_events"))
        // Turning push off is saved too, shows the disabled frame and is mirrored in local
        // preferences, which also hold the investor events value loaded from the server.
        allowPush.performClick()
        TestApp.settle()
        assertEquals(false, serverSetting("allow_push"))
        assertTrue(settings.findViewById<View>(ViewIds.notificationsSettingsDisabledFrame).isShown)
        assertFalse(TestApp.preferences.isNotificationsAllowPush)
        assertFalse(TestApp.preferences.isNotificationsInvestorEvents)
    }

    @Test
    fun settingsAskToOpenTheSystemSettingsWhenNotificationsAreOff() {
        val main = TestApp.openMain()
        val nm = TestApp.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications are reported as disabled for the app, which makes the settings screen ask
        // at start.
        shadowOf(nm).setNotificationsEnabled(false)
        main.openNotificationsSettings()
        val settings = TestApp.next<NotificationsSettingsActivity>(main)!!
        TestApp.settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        val system = shadowOf(settings).nextStartedActivity
        // Accepting opens the system's app notification settings for this package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.action)
        assertEquals(TestApp.app.packageName, system.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    /** Opens More → Notifications and lays the list out until a row with [text] shows (pages load as it ends). */
    private fun notificationRow(main: MainActivity, text: String): View {
        TestApp.openTab(main, 4)
        row(main, ViewIds.moreRecyclerView, "Notifications").performClick()
        // The variable is reassigned inside the lambda, and waitUntil repeats the layout until a
        // matching row appears or gives up.
        var found: View? = null
        TestApp.waitUntil {
            found = TestApp.rows(main.findViewById(ViewIds.notificationsRecyclerView))
                .firstOrNull { TestApp.visibleTexts(it).any { t -> t.contains(text) } }
            found != null
        }
        return found!!
    }

    @Test
    fun eachKindOfNotificationOpensItsTarget() {
        // These are seeded before Main opens so the list loads them. The last two expected rows
        // come from the server's own seeded notifications.
        for ((kind, id) in listOf("company" to 2, "startup" to 1, "fund" to 1, "project" to 1)) {
            TestApp.server.notifyUser("anna", "Title", "About a $kind", kind, id.toLong())
        }
        val main = TestApp.openMain()
        val expected = listOf(
            Triple("About a company", CompanyDetailsFragment::class.java, "EXTRA_COMPANY_ID" to 2),
            Triple("About a startup", StartupDetailsFragment::class.java, "EXTRA_STARTUP_ID" to 1),
            Triple("About a fund", FundDetailsFragment::class.java, "EXTRA_FUND_ID" to 1),
            Triple("About a project", ProjectDetailsFragment::class.java, "EXTRA_ID" to 1),
            Triple("New event: Acme", EventDetailsFragment::class.java, "EXTRA_ID" to 1),
            Triple("Northstar quarterly", FundsManagerDetailsFragment::class.java, "EXTRA_FUNDS_MANAGER_ID" to 1))
        for ((text, type, arg) in expected) {
            notificationRow(main, text).performClick()
            TestApp.settle()
            val target = shown(main)
            // The row text is the assertion message, so a failure names the notification kind.
            assertEquals(text, type, target!!.javaClass)
            assertEquals(text, arg.second, target.requireArguments().getInt(arg.first))
        }
        // An approval notification starts RelationsActivity instead of putting a fragment in the
        // frame.
        notificationRow(main, "investor request was approved").performClick()
        TestApp.settle()
        assertTrue(TestApp.next<android.app.Activity>(main) is RelationsActivity)
    }

    @Test
    fun pushesThatShowNothingStillCountOrAreDropped() {
        val main = TestApp.openMain()
        val nm = TestApp.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val news = mapOf("title" to "T", "alert" to "A", "id" to "1", "type" to "news", "isSilent" to "false")
        // Silent: counted, nothing shown.
        deliver(news + ("isSilent" to "true"))
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        // In the foreground: counted, nothing shown.
        val am = TestApp.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        // Listing this package at foreground importance marks the app as in use, so the push is
        // counted but no notification is posted.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = TestApp.app.packageName
            pkgList = arrayOf(TestApp.app.packageName)
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }))
        service.onMessageReceived(RemoteMessage.Builder("app").setData(news).build())
        TestApp.settle()
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        TestApp.openTab(main, 4)
        // 2 seeded unread plus the silent and the foreground push makes 4.
        assertTrue(TestApp.visibleTexts(row(main, ViewIds.moreRecyclerView, "Notifications")).contains("4"))
        // A relations push opens Relations; one without a known type has no tap action.
        deliver(news + ("type" to "relations"))
        // single() holds because the relations push is the first one posted in this test.
        val relations = shadowOf(shadowOf(nm).allNotifications.single().contentIntent).savedIntent
        assertEquals(RelationsActivity::class.java.name, relations.component!!.className)
        deliver(news + ("type" to "unknown"))
        // The unknown-type push is still posted, but without a content intent, so exactly one
        // posted notification has none.
        assertEquals(1, shadowOf(nm).allNotifications.count { it.contentIntent == null })
        // Signed out: dropped before counting.
        TestApp.preferences.accessToken = ""
        deliver(news)
        // After the signed-out delivery there are still only the 2 notifications from the
        // relations and unknown pushes.
        assertEquals(2, shadowOf(nm).allNotifications.size)
    }

    @Test
    fun aSettingTheServerRefusesIsTurnedBackWithAnAlert() {
        val main = TestApp.openMain()
        main.openNotificationsSettings()
        val settings = TestApp.next<NotificationsSettingsActivity>(main)!!
        TestApp.settle()
        val followedNews = settings.findViewById<CheckBox>(ViewIds.followedNewsCheckbox)
        // Only the next save request fails, with a 500.
        TestApp.server.failNext("/api/notification-settings", 500)
        followedNews.performClick()
        TestApp.settle()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        // After the refused save the box is back to checked, the server has no stored value for
        // the key, and local preferences still hold true.
        assertTrue(followedNews.isChecked)
        assertEquals(null, serverSetting("followed_news"))
        assertTrue(TestApp.preferences.isNotificationsFollowedNews)
    }
}
