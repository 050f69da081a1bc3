package com.lanvilor.android

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.ViewIds
import com.google.android.material.textfield.TextInputLayout
import com.lanvilor.android.ui.forgotpassword.ForgotPasswordActivity
import com.lanvilor.android.ui.forgotpasswordemailsent.ForgotPasswordEmailSentActivity
import com.lanvilor.android.ui.information.InformationActivity
import com.lanvilor.android.ui.login.LoginActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.policies.PoliciesActivity
import com.lanvilor.android.ui.postlogin.PostLoginActivity
import com.lanvilor.android.ui.signup.SignupActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The sign-in jobs, each driven through the real screens from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    @Before
    fun resetServer() = TestApp.server.reset()

    private fun welcome(): Activity {
        val welcome = TestApp.follow(TestApp.startLauncher())
        assertTrue(welcome is WelcomeActivity)
        return welcome
    }

    private fun click(activity: Activity, id: Int): Activity {
        activity.findViewById<View>(id).performClick()
        return TestApp.follow(activity)
    }

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    private fun error(activity: Activity, id: Int): String? =
        activity.findViewById<TextInputLayout>(id).error?.toString()

    private fun dialogTexts(): List<String> = TestApp.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun login(name: String, password: String): Activity {
        val login = click(welcome(), ViewIds.logInSpan)
        assertTrue(login is LoginActivity)
        type(login, ViewIds.usernameEditText, name)
        type(login, ViewIds.passwordEditText, password)
        return click(login, ViewIds.buttonLogIn)
    }

    @Test
    fun demoAccountReachesMainAndIsClearedAtTheNextStart() {
        val main = click(welcome(), ViewIds.demoAccount)
        assertTrue(main is MainActivity)
        assertTrue(TestApp.preferences.isDemoUser)
        assertTrue(TestApp.preferences.hasAccessToken())
        assertTrue(TestApp.server.requestLog().contains("POST /oauth/demo"))

        TestApp.app.onCreate()   // the next start runs MyApp's start-up again
        assertFalse(TestApp.preferences.isDemoUser)
        assertFalse(TestApp.preferences.hasAccessToken())
        welcome()
    }

    @Test
    fun firstLoginGoesToInformationLaterOnesToMain() {
        assertTrue(login("anna", "Passw0rd!") is InformationActivity)
        val token = TestApp.preferences.accessToken
        assertTrue(token.isNotEmpty())
        TestApp.preferences.accessToken = ""
        assertTrue(login("anna@example.com", "Passw0rd!") is MainActivity)
        assertNotEquals(token, TestApp.preferences.accessToken)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = login("anna", "Wrong1234")
        assertTrue(login is LoginActivity)
        assertTrue(dialogTexts().contains("The user credentials were incorrect."))
        assertEquals("", login.findViewById<EditText>(ViewIds.passwordEditText).text.toString())
        assertFalse(TestApp.preferences.hasAccessToken())
    }

    @Test
    fun emptyOrMalformedLoginFieldsShowTheirMessagesAndSendNothing() {
        val login = click(welcome(), ViewIds.logInSpan)
        click(login, ViewIds.buttonLogIn)
        assertEquals(login.getString(R.string.auth_email_or_username_please), error(login, ViewIds.usernameTextInputLayout))
        assertEquals(login.getString(R.string.auth_wrong_password), error(login, ViewIds.passwordTextInputLayout))
        type(login, ViewIds.usernameEditText, "a!")
        type(login, ViewIds.passwordEditText, "short")
        click(login, ViewIds.buttonLogIn)
        assertEquals(login.getString(R.string.auth_email_or_username_please), error(login, ViewIds.usernameTextInputLayout))
        assertEquals(login.getString(R.string.auth_wrong_password), error(login, ViewIds.passwordTextInputLayout))
        assertTrue(TestApp.server.requestLog().none { it.contains("/oauth/token") })
    }

    @Test
    fun termsFromWelcomeShowTheServersText() {
        val policies = click(welcome(), ViewIds.termsConditionsTextView)
        assertTrue(policies is PoliciesActivity)
        val text = policies.findViewById<TextView>(ViewIds.termsConditionsText).text.toString()
        assertTrue(text, text.contains("These are the terms of the stand-in server."))
    }

    @Test
    fun forgotPasswordShowsEmailSentThenLogin() {
        val login = click(welcome(), ViewIds.logInSpan)
        val forgot = click(login, ViewIds.buttonForgotPassword)
        assertTrue(forgot is ForgotPasswordActivity)
        type(forgot, ViewIds.emailField, "ben@example.com")
        val sent = click(forgot, ViewIds.buttonResetPassword)
        assertTrue(sent is ForgotPasswordEmailSentActivity)
        assertEquals(listOf("ben@example.com"), TestApp.server.passwordResetEmails())
        assertTrue(click(sent, ViewIds.buttonOkForgotPasswordEmailSent) is LoginActivity)
    }
}
