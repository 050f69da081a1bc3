/*
 * Robolectric tests that drive the app's account screens against a local HTTP test server, then
 * read that server's state back to check what was saved. The server starts once per class and is
 * reset before every test. Each flow taps a view, calls TestApp.settle so that queued UI and
 * network work runs, and takes the started activity with TestApp.next. Dialogs are read through
 * ShadowDialog's latest dialog. openSettings builds on openProfile, and openChange, type and save
 * all work on the screen that openSettings returns.
 */
package com.lanvilor.android

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import android.net.Uri
import android.webkit.WebView
import app.ui.ViewIds
import com.lanvilor.android.ui.linkedinlogin.LinkedInLoginActivity
import com.lanvilor.android.ui.policies.PoliciesActivity
import org.robolectric.shadows.ShadowInstrumentation
import com.lanvilor.android.ui.changeuserdata.ChangeUserDataActivity
import com.lanvilor.android.ui.usersettings.UserSettingsActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.userprofile.UserProfileActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Account: profile, logout, user settings, LinkedIn link, privacy policy. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Tests change server data such as email, name, password and LinkedIn id, while later tests
     * expect the seeded values, so state is reset before each test.
     */
    @Before
    fun freshServer() = TestApp.server.reset()

    /** From Main's Watchlist tab, the profile image opens the user profile. */
    private fun openProfile(main: MainActivity): UserProfileActivity {
        // The tap only queues the work. settle runs it so that next can find the started activity,
        // and !! fails the helper at once if no UserProfileActivity was started.
        main.findViewById<View>(ViewIds.profileImage).performClick()
        TestApp.settle()
        val profile = TestApp.next<UserProfileActivity>(main)!!
        // The second settle lets the profile screen finish its own server load before callers read
        // its views.
        TestApp.settle()
        return profile
    }

    private fun serverGet(path: String, token: String): JsonObject {
        // Uses a plain HttpURLConnection with a bearer token and bypasses the app, so assertions
        // compare the screen with what the server itself returns. An error status makes reading
        // the input stream throw, which fails the test.
        val c = java.net.URL(TestApp.server.baseUrl() + path).openConnection() as java.net.HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer $token")
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Casts to the androidx AlertDialog so that getButton is available. The cast throws if the
     * most recent dialog is of another type.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * android.R.id.message is an AlertDialog's message view, and !! fails if the dialog has none.
     */
    private fun dialogMessage() = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun profileShowsNameAndCountsFromTheServer() {
        val profile = openProfile(TestApp.openMain())
        // A fresh login token for the same user reads the same profile that the app shows.
        val me = serverGet("api/users/me", TestApp.server.login("anna"))
        assertEquals("anna", text(profile, ViewIds.usernameTextView))
        assertTrue(profile.findViewById<View>(ViewIds.relationsLayout).isShown)
        assertTrue(profile.findViewById<View>(ViewIds.requestsLayout).isShown)
        // The counts on screen must equal the server's assigned_relations and requests values,
        // shown as plain integers.
        assertEquals(me.get("assigned_relations").asInt.toString(), text(profile, ViewIds.relationsNumberTextView))
        assertEquals(me.get("requests").asInt.toString(), text(profile, ViewIds.requestsNumberTextView))
        // Also pins the order of the first five visible texts: the name first, then each label
        // before its number. The literal numbers depend on the server's seed data.
        assertEquals(listOf("anna", "Relations", "7", "Requests", "1"), TestApp.visibleTexts(profile).take(5))
    }

    @Test
    fun demoUserGetsTheDemoDialogAndNoRelationsOrRequests() {
        // The cast fails unless the launcher flow ends on the welcome screen, which needs no
        // stored session.
        val welcome = TestApp.follow(TestApp.startLauncher()) as WelcomeActivity
        welcome.findViewById<View>(ViewIds.demoAccount).performClick()
        TestApp.settle()
        val main = TestApp.follow(welcome) as MainActivity
        val profile = openProfile(main)
        assertEquals("demo", text(profile, ViewIds.usernameTextView))
        assertFalse(profile.findViewById<View>(ViewIds.relationsLayout).isShown)
        assertFalse(profile.findViewById<View>(ViewIds.requestsLayout).isShown)
        // Each pass must show the demo refusal, close it with OK and start nothing.
        // nextStartedActivity also removes the intent it returns, so the second pass checks only
        // its own tap.
        for (button in listOf(ViewIds.userSettingsButton, ViewIds.notificationsSettingsButton)) {
            profile.findViewById<View>(button).performClick()
            TestApp.settle()
            assertEquals("This is not available for the demo user.", dialogMessage())
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals(null, shadowOf(profile).nextStartedActivity)
        }
    }

    @Test
    fun logoutAfterConfirmingEndsTheSessionAndShowsWelcome() {
        val main = TestApp.openMain()
        val profile = openProfile(main)
        profile.findViewById<View>(ViewIds.logOutButton).performClick()
        TestApp.settle()
        // The first tap only asks for confirmation; the logout request is sent only after the
        // positive button.
        assertEquals("Do you want to log out?", dialogMessage())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        // Request log entries begin with the method and path, so a prefix match finds the logout
        // call whatever follows it.
        assertTrue(TestApp.server.requestLog().any { it.startsWith("POST /api/logout") })
        // After logout the stored token is the empty string and the next screen is the welcome
        // activity.
        assertEquals("", TestApp.preferences.accessToken)
        assertTrue(TestApp.next<Activity>(profile) is WelcomeActivity)
    }

    /**
     * Logs in as the given user while opening Main, then goes to the profile and then to settings.
     * The last settle lets settings load the user's data from the server.
     */
    private fun openSettings(user: String = "anna"): UserSettingsActivity {
        val profile = openProfile(TestApp.openMain(user))
        profile.findViewById<View>(ViewIds.userSettingsButton).performClick()
        TestApp.settle()
        val settings = TestApp.next<UserSettingsActivity>(profile)!!
        TestApp.settle()
        return settings
    }

    /** Taps a settings button and returns the change screen it opens. */
    private fun openChange(settings: UserSettingsActivity, button: Int): ChangeUserDataActivity {
        settings.findViewById<View>(button).performClick()
        TestApp.settle()
        val change = TestApp.next<ChangeUserDataActivity>(settings)!!
        TestApp.settle()
        return change
    }

    private fun type(activity: Activity, id: Int, value: String) =
        activity.findViewById<EditText>(id).setText(value)

    /**
     * Settles after the tap so that local validation errors or the server's reply are on screen
     * before the caller asserts.
     */
    private fun save(change: ChangeUserDataActivity) {
        change.findViewById<View>(ViewIds.changeUserDataSaveButton).performClick()
        TestApp.settle()
    }

    /** The success dialog shows; OK leaves the change screen. */
    private fun confirmSuccess(change: ChangeUserDataActivity) {
        // Only a successful save shows this dialog, and its OK must finish the change screen so
        // the settings screen is in front again.
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Success", dialogMessage())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        assertTrue(change.isFinishing)
    }

    @Test
    fun userSettingsChangeEmailUsernameAndPasswordOnTheServer() {
        // The steps must run in this order, because each change alters how the server finds the
        // user: later lookups use the new email and then the new name.
        val settings = openSettings()
        assertEquals("anna", text(settings, ViewIds.userSettingsUsername))
        assertEquals("anna@example.com", text(settings, ViewIds.userSettingsEmail))

        val email = openChange(settings, ViewIds.userSettingsChangeEmailButton)
        assertEquals("anna@example.com", email.findViewById<EditText>(ViewIds.emailField).text.toString())
        type(email, ViewIds.emailField, "anna.new@example.com")
        save(email)
        confirmSuccess(email)
        // server.user finds the user here by email and further down by name, so it accepts either
        // key.
        assertEquals("anna.new@example.com", TestApp.server.user("anna")!!.get("email").asString)

        val name = openChange(settings, ViewIds.userSettingsChangeUsernameButton)
        type(name, ViewIds.usernameField, "anna.b")
        save(name)
        confirmSuccess(name)
        assertEquals("anna.b", TestApp.server.user("anna.new@example.com")!!.get("name").asString)

        val password = openChange(settings, ViewIds.userSettingsChangePasswordButton)
        // A wrong old password must get a field error and no success dialog before the correct
        // password is tried.
        type(password, ViewIds.oldPasswordField, "Wrong0000")
        type(password, ViewIds.newPasswordField, "NewPassw0rd")
        type(password, ViewIds.repeatNewPasswordField, "NewPassw0rd")
        save(password)
        assertEquals("The old password is incorrect.", TestApp.error(password, ViewIds.oldPasswordTextInputLayout))
        type(password, ViewIds.oldPasswordField, "Passw0rd!")
        // The token is kept before the successful save to prove that the app stores a new one
        // afterwards.
        val before = TestApp.preferences.accessToken
        save(password)
        confirmSuccess(password)
        // The server stores the password as it was sent, so the new value can be compared
        // directly.
        assertEquals("NewPassw0rd", TestApp.server.user("anna.b")!!.get("password").asString)
        assertTrue(TestApp.preferences.accessToken != before)
        // The new token works: the settings reload from the server.
        val again = openSettings("anna.b")
        assertEquals("anna.b", text(again, ViewIds.userSettingsUsername))
    }

    @Test
    fun aLinkedInOnlyUserSetsAPassword() {
        val settings = openSettings("dora")
        // A user without a password sees no change-password button. The set-password row opens the
        // same change screen, and the old-password field is left empty.
        assertFalse(settings.findViewById<View>(ViewIds.userSettingsChangePasswordButton).isShown)
        val set = openChange(settings, ViewIds.userSettingsSetPasswordButtonLayout)
        type(set, ViewIds.newPasswordField, "DoraPassw0rd")
        type(set, ViewIds.repeatNewPasswordField, "DoraPassw0rd")
        val before = TestApp.preferences.accessToken
        save(set)
        confirmSuccess(set)
        val dora = TestApp.server.user("dora")!!
        assertEquals("DoraPassw0rd", dora.get("password").asString)
        // Setting a password also turns manual_login on at the server, and the app again receives
        // a new token.
        assertTrue(dora.get("manual_login").asBoolean)
        assertTrue(TestApp.preferences.accessToken != before)
    }

    /**
     * One row both connects and disconnects, and its label shows which action applies.
     */
    private fun linkedInRow(settings: UserSettingsActivity) = settings.findViewById<View>(ViewIds.connectDisconnectWithLinkedInButtonLayout)

    /** The activity comes back to the front, as after a screen it opened has finished. */
    private fun returnTo(activity: Activity) {
        // Pausing then resuming runs the activity's resume work, which the label check after the
        // LinkedIn screen closes depends on.
        val instrumentation = ShadowInstrumentation.getInstrumentation()
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnResume(activity)
        TestApp.settle()
    }

    @Test
    fun linkedInIsConnectedThroughItsSignInPageAndDisconnectedAfterConfirming() {
        val settings = openSettings()
        assertEquals("Connect with LinkedIn", text(settings, ViewIds.connectDisconnectWithLinkedinButtonText))
        linkedInRow(settings).performClick()
        TestApp.settle()
        val linkedIn = TestApp.next<LinkedInLoginActivity>(settings)!!
        TestApp.settle()
        val webView = linkedIn.findViewById<WebView>(ViewIds.linkedInWebView)
        // The WebView's last loaded URL is the sign-in page. Its state parameter goes back to the
        // server so that the redirect carries the value the app expects.
        val signInPage = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertTrue(signInPage.toString().startsWith(TestApp.server.linkedInBaseUrl()))
        // The user signs in on the stand-in page, which redirects back with a code.
        val redirect = TestApp.server.linkedInRedirectUrl("nina@example.com", signInPage.getQueryParameter("state"))
        // Passing the redirect to the WebViewClient imitates the navigation the WebView would
        // report. The client must take the code from it and finish the screen.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        TestApp.settle()
        assertTrue(linkedIn.isFinishing)
        // The LinkedIn id is stored on the logged-in account, not on a user matched by the email
        // used to sign in.
        assertEquals("li-nina", TestApp.server.user("anna")!!.get("linkedin_id").asString)
        returnTo(settings)
        assertEquals("Disconnect LinkedIn", text(settings, ViewIds.connectDisconnectWithLinkedinButtonText))

        linkedInRow(settings).performClick()
        TestApp.settle()
        // Disconnecting asks first, and after OK the server's linkedin_id becomes JSON null.
        assertEquals("Do you want to disconnect your LinkedIn account?", dialogMessage())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        assertTrue(TestApp.server.user("anna")!!.get("linkedin_id").isJsonNull)
        // The label switches back without returnTo, so the screen updates itself once the
        // disconnect succeeds.
        assertEquals("Connect with LinkedIn", text(settings, ViewIds.connectDisconnectWithLinkedinButtonText))
    }

    @Test
    fun privacyPolicyOpensFromSettings() {
        val settings = openSettings()
        settings.findViewById<View>(ViewIds.userSettingsPrivacyPolicyButton).performClick()
        TestApp.settle()
        val policy = TestApp.next<PoliciesActivity>(settings)!!
        TestApp.settle()
        // The policy text comes from the server, and one sentence of it is checked.
        assertTrue(text(policy, ViewIds.termsConditionsText).contains("The stand-in server keeps your data in memory only"))
    }

    @Test
    fun changesTheFormOrServerRefusesShowTheirFieldErrorAndSaveNothing() {
        val settings = openSettings()
        val email = openChange(settings, ViewIds.userSettingsChangeEmailButton)
        // A malformed address and an address already taken by another user each get their own
        // field error, and the screen stays open in both cases.
        type(email, ViewIds.emailField, "not-an-email")
        save(email)
        assertEquals("Please enter a valid email address.", TestApp.error(email, ViewIds.emailTextInputLayout))
        type(email, ViewIds.emailField, "ben@example.com")
        save(email)
        assertEquals("The new email has already been taken.", TestApp.error(email, ViewIds.emailTextInputLayout))
        assertFalse(email.isFinishing)

        val password = openChange(settings, ViewIds.userSettingsChangePasswordButton)
        type(password, ViewIds.oldPasswordField, "Passw0rd!")
        // A too-short password and a mismatched repeat produce two field errors from a single
        // save.
        type(password, ViewIds.newPasswordField, "short")
        type(password, ViewIds.repeatNewPasswordField, "other")
        save(password)
        assertEquals("The password must have at least 8 characters, including a digit.", TestApp.error(password, ViewIds.newPasswordTextInputLayout))
        assertEquals("The passwords don't match.", TestApp.error(password, ViewIds.repeatNewPasswordTextInputLayout))
        type(password, ViewIds.newPasswordField, "Passw0rd!")
        type(password, ViewIds.repeatNewPasswordField, "Passw0rd!")
        save(password)
        // A new password equal to the old one is refused with a message from the app's own string
        // resources.
        assertEquals(password.getString(R.string.change_password_same_as_old), TestApp.error(password, ViewIds.newPasswordTextInputLayout))
        // Nothing was saved: the email is unchanged, and no password-change request reached the
        // server, so every password check above ran inside the app.
        assertEquals("anna@example.com", TestApp.server.user("anna")!!.get("email").asString)
        assertTrue(TestApp.server.requestLog().none { it.startsWith("POST /api/users/password-change") })
    }

    @Test
    fun aFailedProfileLoadOrLogoutIsReportedAndOkEndsTheSessionAnyway() {
        val main = TestApp.openMain()
        // failNext makes only the next request to that path return the given status, so the
        // profile load fails exactly once.
        TestApp.server.failNext("/api/users/me", 500)
        val profile = openProfile(main)
        // The failed load still opens the profile and shows a generic error, which is dismissed
        // here without pressing a button.
        assertEquals("Something went wrong. Please try again.", dialogMessage())
        latestDialog().dismiss()
        TestApp.preferences.isWantsToBeNotified = true
        TestApp.server.failNext("/api/logout", 500)
        profile.findViewById<View>(ViewIds.logOutButton).performClick()
        TestApp.settle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        // The logout failure is reported after confirming, and the token stays stored until the
        // error is acknowledged.
        assertEquals("Could not log out. Please try again.", dialogMessage())
        assertTrue(TestApp.preferences.accessToken.isNotEmpty())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        // OK on the error clears the token anyway and leads to the welcome screen.
        assertEquals("", TestApp.preferences.accessToken)
        assertTrue(TestApp.next<Activity>(profile) is WelcomeActivity)
    }
}
