/*
 * Walks each sign-in path end to end through the real screens from the launcher, against a test
 * server started once per class and reset before every test. The paths are demo login and its
 * removal at the next start, password login, signup with the country picker, password reset, the
 * terms page, LinkedIn login with its redirect and extra step, the notification choice, the
 * start-up parameters and token refresh. Each test chains SignInSteps calls, which assert that a
 * view is shown and enabled before acting and return the next activity. It then checks the screen
 * reached, the preferences and what the server recorded.
 */
package com.lanvilor.android

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import app.ui.ViewIds
import com.lanvilor.android.SignInSteps.click
import com.lanvilor.android.TestApp.dialogTexts
import com.lanvilor.android.TestApp.error
import com.lanvilor.android.SignInSteps.login
import com.lanvilor.android.SignInSteps.type
import com.lanvilor.android.SignInSteps.welcome
import com.lanvilor.android.ui.forgotpassword.ForgotPasswordActivity
import com.lanvilor.android.ui.forgotpasswordemailsent.ForgotPasswordEmailSentActivity
import com.lanvilor.android.ui.information.InformationActivity
import com.lanvilor.android.ui.linkedinlogin.LinkedInLoginActivity
import com.lanvilor.android.ui.linkedinonemorestep.LinkedInOneMoreStepActivity
import com.lanvilor.android.ui.login.LoginActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.policies.PoliciesActivity
import com.lanvilor.android.ui.postlogin.PostLoginActivity
import com.lanvilor.android.ui.signup.SignupActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sign-in jobs, each driven through the real screens from the app's start (Splash -> Welcome). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Resetting before each test keeps accounts, tokens, injected failures and the request log
     * from leaking between tests.
     */
    @Before
    fun resetServer() = TestApp.server.reset()

    /**
     * Demo login stores both a token and the demo flag. Running the application's onCreate again,
     * as a new start would, must wipe both, so the launcher shows Welcome again.
     */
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
        // welcome() asserts that the launcher now lands on Welcome, so the cleared token no longer
        // routes to Main.
        welcome()
    }

    /**
     * An account's first login lands on Information and later ones on Main. The second login uses
     * the same account's email instead of its name and must receive a new token.
     */
    @Test
    fun firstLoginGoesToInformationLaterOnesToMain() {
        assertTrue(login("anna", "Passw0rd!") is InformationActivity)
        val token = TestApp.preferences.accessToken
        assertTrue(token.isNotEmpty())
        // Blanking the stored token keeps the session from skipping the login form on the second
        // pass.
        TestApp.preferences.accessToken = ""
        assertTrue(login("anna@example.com", "Passw0rd!") is MainActivity)
        assertNotEquals(token, TestApp.preferences.accessToken)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = login("anna", "Wrong1234")
        assertTrue(login is LoginActivity)
        assertTrue(dialogTexts().contains("The user credentials were incorrect."))
        // A rejected login empties the password field.
        assertEquals("", login.findViewById<EditText>(ViewIds.passwordEditText).text.toString())
        assertFalse(TestApp.preferences.hasAccessToken())
    }

    /**
     * Empty fields, then malformed ones ("a!" and a five-character password), both leave the two
     * layouts' errors in place, and neither attempt sends /oauth/token.
     */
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

    /**
     * Fills the signup form with the same valid password in both fields and switches the terms on;
     * the country is a parameter so a test can leave it empty and use the picker.
     */
    private fun fillSignup(signup: Activity, email: String, name: String, country: String) {
        type(signup, ViewIds.signupEmailField, email)
        type(signup, ViewIds.signupUsernameField, name)
        type(signup, ViewIds.signupPasswordField, "Secret123")
        type(signup, ViewIds.signupRepeatPasswordField, "Secret123")
        type(signup, ViewIds.countryAutoComplete, country)
        click(signup, ViewIds.termsAcceptSwitch)
    }

    @Test
    fun signupLoadsCountriesRegistersAndLeadsToLogin() {
        val signup = click(welcome(), ViewIds.buttonSignup)
        assertTrue(signup is SignupActivity)
        fillSignup(signup, "olga@example.com", "olga", "")
        // the picker opens on focus with the server's countries; the user picks the third
        val picker = signup.findViewById<AutoCompleteTextView>(ViewIds.countryAutoComplete)
        // Focusing the country field opens the suggestion popup, and settle gives the countries
        // request time to fill it.
        picker.requestFocus()
        TestApp.settle()
        assertTrue(picker.isPopupShowing)
        // The adapter lists the server's countries in order, and listSelection 2 below picks the
        // third, Poland.
        assertEquals(listOf("Germany", "Switzerland", "Poland", "United States", "Japan"), (0 until picker.adapter.count).map { picker.adapter.getItem(it) })
        picker.listSelection = 2
        // performCompletion puts the selected row's text into the field, as a tap on that row
        // would.
        picker.performCompletion()
        assertEquals("Poland", picker.text.toString())
        val post = click(signup, ViewIds.buttonNext)
        assertTrue(post is PostLoginActivity)
        // the form closes, so going back or a rotation can't register-and-forward a second time
        assertTrue(signup.isFinishing)
        val stored = TestApp.server.user("olga")
        assertEquals("olga@example.com", stored["email"].asString)
        // Row 2 was chosen but country_id is 3, so the request carries an id, not the zero-based
        // row.
        assertEquals(3, stored["country_id"].asInt)
        // After signup, OK on the post screen leads to Login, and the new account then signs in
        // and reaches Information as a first login.
        assertTrue(click(post, ViewIds.buttonOkPostLogin) is LoginActivity)
        assertTrue(login("olga", "Secret123") is InformationActivity)
    }

    /**
     * A name the server already holds keeps Signup open with the server's message, marks the
     * username layout, and stores no account for the new email.
     */
    @Test
    fun signupWithATakenUserNameShowsTheServersError() {
        val signup = click(welcome(), ViewIds.buttonSignup)
        fillSignup(signup, "new@example.com", "ben", "Germany")
        assertTrue(click(signup, ViewIds.buttonNext) is SignupActivity)
        assertTrue(dialogTexts().contains("The name has already been taken."))
        assertEquals(signup.getString(R.string.auth_wrong_username), error(signup, ViewIds.signupUsernameTextInputLayout))
        assertEquals(null, TestApp.server.user("new@example.com"))
    }

    /**
     * A known address brings the email-sent screen; the server records exactly that one reset
     * mail, and OK returns to Login.
     */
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

    /**
     * The terms link on Welcome and the terms label in Signup both open the policies screen, and
     * both show the same text from the server.
     */
    @Test
    fun termsFromWelcomeAndSignupShowTheServersText() {
        val welcome = welcome()
        val fromWelcome = click(welcome, ViewIds.termsConditionsTextView)
        assertTrue(fromWelcome is PoliciesActivity)
        val text = fromWelcome.findViewById<TextView>(ViewIds.termsConditionsText).text.toString()
        assertTrue(text, text.contains("These are the terms of the stand-in server."))
        val fromSignup = click(click(welcome, ViewIds.buttonSignup), ViewIds.termsConditionsLabel)
        assertTrue(fromSignup is PoliciesActivity)
        assertEquals(text, fromSignup.findViewById<TextView>(ViewIds.termsConditionsText).text.toString())
    }

    /** Welcome (once the start-up parameters are in) -> LinkedIn login; the LinkedIn page redirects back for [email]. */
    private fun linkedIn(email: String): Activity {
        val welcome = welcome()
        TestApp.waitUntil { TestApp.preferences.linkedinApiKey.isNotBlank() }
        val linkedIn = click(welcome, ViewIds.buttonSignupLinkedIn)
        assertTrue(linkedIn is LinkedInLoginActivity)
        val webView = linkedIn.findViewById<WebView>(ViewIds.linkedInWebView)
        val authorization = shadowOf(webView).lastLoadedUrl
        // The authorization URL must point at the server's LinkedIn base and carry the client id
        // from the start-up parameters.
        assertTrue(authorization, authorization.startsWith(TestApp.server.linkedInBaseUrl() + "authorization?client_id=stub-linkedin-client-id"))
        val state = Uri.parse(authorization).getQueryParameter("state")!!
        // The redirect carries the state the app generated, so it passes the app's state check.
        val redirect = TestApp.server.linkedInRedirectUrl(email, state)
        // A true return means the app takes over the redirect instead of letting the WebView load
        // it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        return TestApp.follow(linkedIn)
    }

    /**
     * A known LinkedIn account is logged in with a token and, as a first login, reaches
     * Information; Skip then leads on to Main.
     */
    @Test
    fun linkedInWithAKnownAccountReachesMain() {
        val information = linkedIn("dora@example.com")
        assertTrue(information is InformationActivity)
        assertTrue(TestApp.preferences.hasAccessToken())
        assertTrue(click(information, ViewIds.buttonSkip) is MainActivity)
    }

    /**
     * An unknown LinkedIn account reaches the extra step with its email and country filled in.
     * After a name is chosen and the terms accepted, the account is created with its LinkedIn id
     * and the form closes. OK on the post screen then returns to Welcome rather than Login.
     */
    @Test
    fun linkedInWithAnUnknownAccountRegistersInOneMoreStep() {
        val step = linkedIn("nina@example.com")
        assertTrue(step is LinkedInOneMoreStepActivity)
        assertEquals("nina@example.com", step.findViewById<EditText>(ViewIds.linkedInSignUpEmailField).text.toString())
        assertEquals("Poland", step.findViewById<EditText>(ViewIds.linkedInSignUpCountryAutoComplete).text.toString())
        type(step, ViewIds.linkedInSignUpUsernameField, "nina")
        click(step, ViewIds.linkedInSignUpTermsAcceptSwitch)
        val post = click(step, ViewIds.linkedInSignUpButtonNext)
        assertTrue(post is PostLoginActivity)
        assertTrue(step.isFinishing)
        assertEquals("li-nina", TestApp.server.user("nina")["linkedin_id"].asString)
        assertTrue(click(post, ViewIds.buttonOkPostLogin) is WelcomeActivity)
    }

    /**
     * Notify me stores allow_push as true on the server and sets isWantsToBeNotified locally
     * before Main opens.
     */
    @Test
    fun informationNotifyMeSavesTheChoiceThenMain() {
        val information = login("anna", "Passw0rd!")
        assertTrue(click(information, ViewIds.buttonYesNotify) is MainActivity)
        assertTrue(TestApp.server.user("anna")["notification_settings"].asJsonObject["allow_push"].asBoolean)
        assertTrue(TestApp.preferences.isWantsToBeNotified)
    }

    /**
     * Skip stores allow_push as false and leaves isWantsToBeNotified false.
     */
    @Test
    fun informationSkipSavesTheChoiceThenMain() {
        val information = login("anna", "Passw0rd!")
        assertTrue(click(information, ViewIds.buttonSkip) is MainActivity)
        assertFalse(TestApp.server.user("anna")["notification_settings"].asJsonObject["allow_push"].asBoolean)
        assertFalse(TestApp.preferences.isWantsToBeNotified)
    }

    /**
     * Waits for the read scope and then checks all four LinkedIn values that the start-up
     * parameters store after Welcome is shown.
     */
    @Test
    fun startUpParametersLoad() {
        welcome()
        TestApp.waitUntil { TestApp.preferences.linkedinReadScope.isNotBlank() }
        assertEquals("stub-linkedin-client-id", TestApp.preferences.linkedinApiKey)
        assertEquals("stub-linkedin-client-secret", TestApp.preferences.linkedinApiSecret)
        assertEquals(TestApp.server.baseUrl() + "linkedin/callback", TestApp.preferences.linkedinRedirectUrl)
        assertEquals("r_emailaddress", TestApp.preferences.linkedinReadScope)
    }

    /**
     * Once the server expires the access token, the next call is rejected. The app posts to
     * /oauth/refresh, stores the new token and repeats the call, so the setting is still saved and
     * Main opens.
     */
    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallSucceeds() {
        val information = login("anna", "Passw0rd!")
        val token = TestApp.preferences.accessToken
        TestApp.server.expireAccessTokens()
        assertTrue(click(information, ViewIds.buttonYesNotify) is MainActivity)
        assertNotEquals(token, TestApp.preferences.accessToken)
        assertTrue(TestApp.server.requestLog().contains("POST /oauth/refresh"))
        assertNotNull(TestApp.server.user("anna")["notification_settings"].asJsonObject["allow_push"])
    }
}
