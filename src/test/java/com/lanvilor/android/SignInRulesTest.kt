/*
 * Drives the sign-in screens under Robolectric against a test server and checks the rules behind
 * them: field validation that stops requests from being sent, server error messages shown in
 * dialogs, the LinkedIn state check, and the branches taken on a stored token, an earlier login or
 * a rejected refresh. The server starts once for the class, and each test resets it first, so
 * accounts, tokens, injected failures and the request log never carry over between tests. Each
 * test walks the screens with the SignInSteps helpers, where a click returns the activity that
 * TestApp.follow reports next. The test then asserts on that activity, its field errors, the
 * dialog texts, the stored preferences and what the server recorded.
 */
package com.lanvilor.android

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ViewIds
import com.lanvilor.android.SignInSteps.click
import com.lanvilor.android.TestApp.dialogTexts
import com.lanvilor.android.TestApp.error
import com.lanvilor.android.SignInSteps.login
import com.lanvilor.android.SignInSteps.type
import com.lanvilor.android.SignInSteps.welcome
import com.lanvilor.android.ui.forgotpassword.ForgotPasswordActivity
import com.lanvilor.android.ui.information.InformationActivity
import com.lanvilor.android.ui.linkedinlogin.LinkedInLoginActivity
import com.lanvilor.android.ui.linkedinonemorestep.LinkedInOneMoreStepActivity
import com.lanvilor.android.ui.login.LoginActivity
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.policies.PoliciesActivity
import com.lanvilor.android.ui.policies.PolicyType
import com.lanvilor.android.ui.signup.SignupActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules and branches the sign-in jobs rest on: validation, server errors, state and session branches. */
@RunWith(RobolectricTestRunner::class)
class SignInRulesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    /**
     * Runs before every test so each starts from the server's reset state;
     * rejectedRefreshClearsTheSessionAndOpensLogin relies on the same reset also dropping every
     * issued token.
     */
    @Before
    fun resetServer() = TestApp.server.reset()

    /**
     * Clicks the positive button of the latest dialog Robolectric recorded; the cast assumes that
     * dialog is an AppCompat AlertDialog, and any other dialog type would throw
     * ClassCastException.
     */
    private fun pressOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Covers the two login failures that are not wrong credentials. A message the server returns
     * is shown as it is, while an injected 500 on /oauth/token falls back to the app's generic
     * error string and leaves no token stored.
     */
    @Test
    fun loginErrorsOtherThanWrongCredentials() {
        // an unconfirmed account gets the server's message
        var login = login("carl", "Passw0rd!")
        // Staying on LoginActivity shows that the failure did not route on to Information or Main.
        assertTrue(login is LoginActivity)
        assertTrue(dialogTexts().contains("Please confirm your e-mail address first."))
        // a failure the screen has no message for shows the general error
        TestApp.server.failNext("/oauth/token", 500)
        // The password is typed again because a failed login empties that field, as
        // wrongPasswordShowsTheServersMessage asserts; the username from the first attempt stays.
        type(login, ViewIds.passwordEditText, "Passw0rd!")
        // click returns the activity now shown, so reassigning makes getString and later lookups
        // use the current screen.
        login = click(login, ViewIds.buttonLogIn)
        assertTrue(login is LoginActivity)
        assertTrue(dialogTexts().contains(login.getString(R.string.api_unknown_error)))
        // A failed token request must not leave an access token behind in preferences.
        assertFalse(TestApp.preferences.hasAccessToken())
    }

    /**
     * Welcome is reached before any token exists, so Splash still routes there; only then is a
     * server-issued token stored, and tapping log in must skip the form and go straight to Main.
     */
    @Test
    fun storedTokenSkipsWelcomeAndLogin() {
        val welcome = welcome()
        TestApp.preferences.accessToken = TestApp.server.login("ben")
        assertTrue(click(welcome, ViewIds.logInSpan) is MainActivity)
    }

    /**
     * Fills every signup field with a value the screen rejects: an address with no domain suffix,
     * a one-letter name, a password that fails its check, a repeat that doesn't match, an unknown
     * country, and the terms left off. One Next tap must set each layout's own message.
     */
    @Test
    fun signupValidatesEveryFieldAndSendsNothing() {
        val signup = click(welcome(), ViewIds.buttonSignup)
        type(signup, ViewIds.signupEmailField, "olga@example")
        type(signup, ViewIds.signupUsernameField, "o")
        type(signup, ViewIds.signupPasswordField, "password")
        type(signup, ViewIds.signupRepeatPasswordField, "password1")
        type(signup, ViewIds.countryAutoComplete, "Atlantis")
        click(signup, ViewIds.buttonNext)
        assertEquals(signup.getString(R.string.auth_wrong_email), error(signup, ViewIds.signupEmailTextInputLayout))
        assertEquals(signup.getString(R.string.auth_wrong_username), error(signup, ViewIds.signupUsernameTextInputLayout))
        assertEquals(signup.getString(R.string.auth_wrong_password), error(signup, ViewIds.signupPasswordTextInputLayout))
        assertEquals(signup.getString(R.string.auth_passwords_dont_match), error(signup, ViewIds.signupRepeatPasswordTextInputLayout))
        assertEquals(signup.getString(R.string.signup_country_validation), error(signup, ViewIds.countryAutoCompleteInputTextLayout))
        assertEquals(signup.getString(R.string.signup_terms_and_conditions_validation), error(signup, ViewIds.termsAndConditionsInputLayout))
        // turning the terms on clears its message at once
        click(signup, ViewIds.termsAcceptSwitch)
        // Only the terms layout is checked here: toggling the switch clears its error without
        // another Next tap.
        assertNull(error(signup, ViewIds.termsAndConditionsInputLayout))
        // Log entries read like "POST /path", so having no entry containing /api/register proves
        // validation stopped the form before any request.
        assertTrue(TestApp.server.requestLog().none { it.contains("/api/register") })
    }

    /**
     * A valid form whose email the server already holds: the server's message appears in a dialog,
     * the email layout gets the app's wrong-email text, the username layout stays clear, and no
     * account is created for the new name.
     */
    @Test
    fun signupWithATakenEmailMarksTheEmailField() {
        val signup = click(welcome(), ViewIds.buttonSignup)
        type(signup, ViewIds.signupEmailField, "anna@example.com")
        type(signup, ViewIds.signupUsernameField, "olga")
        type(signup, ViewIds.signupPasswordField, "Secret123")
        type(signup, ViewIds.signupRepeatPasswordField, "Secret123")
        type(signup, ViewIds.countryAutoComplete, "germany")
        click(signup, ViewIds.termsAcceptSwitch)
        // Next returns SignupActivity because registration failed; on success it moves on to
        // PostLoginActivity instead.
        assertTrue(click(signup, ViewIds.buttonNext) is SignupActivity)
        assertTrue(dialogTexts().contains("The email has already been taken."))
        assertEquals(signup.getString(R.string.auth_wrong_email), error(signup, ViewIds.signupEmailTextInputLayout))
        assertNull(error(signup, ViewIds.signupUsernameTextInputLayout))
        assertNull(TestApp.server.user("olga"))
    }

    /**
     * The two rejection paths on the reset screen. A malformed address is caught on the device
     * with no /api/password-reset request. A well-formed but unknown one reaches the server, which
     * sends no mail, and the screen shows both a dialog and the field error.
     */
    @Test
    fun forgotPasswordRejectsMalformedAndUnknownEmails() {
        val forgot = click(click(welcome(), ViewIds.logInSpan), ViewIds.buttonForgotPassword)
        type(forgot, ViewIds.emailField, "ben@")
        assertTrue(click(forgot, ViewIds.buttonResetPassword) is ForgotPasswordActivity)
        assertEquals(forgot.getString(R.string.auth_wrong_email), error(forgot, ViewIds.emailTextInputLayout))
        assertTrue(TestApp.server.requestLog().none { it.contains("/api/password-reset") })
        // a well-formed address the server doesn't know
        type(forgot, ViewIds.emailField, "nobody@example.com")
        assertTrue(click(forgot, ViewIds.buttonResetPassword) is ForgotPasswordActivity)
        assertTrue(dialogTexts().contains(forgot.getString(R.string.auth_forgot_password_invalid_email)))
        assertEquals(forgot.getString(R.string.auth_wrong_email), error(forgot, ViewIds.emailTextInputLayout))
        // passwordResetEmails lists the addresses the server sent reset mail to, so empty means
        // the unknown address triggered none.
        assertTrue(TestApp.server.passwordResetEmails().isEmpty())
    }

    @Test
    fun privacyPolicyShowsTheServersText() {
        val welcome = welcome()
        // Starts the policies screen through its static start helper from Welcome rather than
        // through a click, then follows to the screen it opened.
        PoliciesActivity.start(welcome, false, PolicyType.PRIVACY_POLICY)
        val policies = TestApp.follow(welcome)
        assertTrue(policies is PoliciesActivity)
        val text = policies.findViewById<TextView>(ViewIds.termsConditionsText).text.toString()
        // Passing the text as the assertion message shows the actual body if the check fails.
        assertTrue(text, text.contains("keeps your data in memory only"))
    }

    /**
     * LinkedIn sign-up is refused when the redirect URL from the start-up parameters is blank:
     * Welcome stays and shows the LinkedIn authentication error dialog.
     */
    @Test
    fun linkedInIsOfferedOnlyWithTheStartUpParameters() {
        val welcome = welcome()
        // The start-up parameters arrive after Welcome appears, so the test waits until the api
        // key is in before blanking the redirect URL.
        TestApp.waitUntil { TestApp.preferences.linkedinApiKey.isNotBlank() }
        TestApp.preferences.linkedinRedirectUrl = ""
        assertTrue(click(welcome, ViewIds.buttonSignupLinkedIn) is WelcomeActivity)
        assertTrue(dialogTexts().contains(welcome.getString(R.string.linkedin_authentication_error)))
    }

    /**
     * Shared setup for the LinkedIn tests. It reaches the LinkedIn login screen once the
     * parameters have loaded and returns that screen with its WebView, whose shadow exposes the
     * last loaded URL and the installed WebViewClient.
     */
    private fun linkedInScreen(): Pair<LinkedInLoginActivity, WebView> {
        val welcome = welcome()
        TestApp.waitUntil { TestApp.preferences.linkedinApiKey.isNotBlank() }
        val linkedIn = click(welcome, ViewIds.buttonSignupLinkedIn) as LinkedInLoginActivity
        return linkedIn to linkedIn.findViewById(ViewIds.linkedInWebView)
    }

    /**
     * Reads the state parameter from the authorization URL the WebView loaded; the !! fails the
     * test if that URL has no state.
     */
    private fun stateOf(webView: WebView) = Uri.parse(shadowOf(webView).lastLoadedUrl).getQueryParameter("state")!!

    /**
     * Neither a cancel redirect nor a redirect with a forged state may lead to a token exchange.
     * Afterwards the screen stays on LinkedIn login with the no-internet message, no request
     * mentions accessToken or /oauth/linkedin, and no token is stored.
     */
    @Test
    fun linkedInRedirectWithAnotherStateOrCancelExchangesNothing() {
        val (linkedIn, webView) = linkedInScreen()
        val client = shadowOf(webView).webViewClient
        // the LinkedIn pages themselves stay inside the WebView
        assertFalse(client.shouldOverrideUrlLoading(webView, shadowOf(webView).lastLoadedUrl))
        // The cancel URL carries the genuine state, so this step exercises the cancel branch and
        // not the state check.
        client.shouldOverrideUrlLoading(webView, TestApp.server.linkedInBaseUrl() + "authorization-cancel?state=" + stateOf(webView))
        // Lets the app handle the cancel before the second redirect arrives.
        TestApp.settle()
        // This redirect's state value differs from the one the app generated, so the app must
        // reject it.
        client.shouldOverrideUrlLoading(webView, TestApp.server.linkedInRedirectUrl("dora@example.com", "linkedin-forged"))
        assertTrue(TestApp.follow(linkedIn) is LinkedInLoginActivity)
        assertTrue(dialogTexts().contains(linkedIn.getString(R.string.api_no_internet)))
        assertTrue(TestApp.server.requestLog().none { it.contains("accessToken") || it.contains("/oauth/linkedin") })
        assertFalse(TestApp.preferences.hasAccessToken())
    }

    /**
     * With isLoggedInBefore already true, a LinkedIn login for a known account skips Information
     * and opens Main with a token stored. In SignInTest's known-account case the flag is unset,
     * and Information comes first.
     */
    @Test
    fun linkedInAfterAnEarlierLoginGoesStraightToMain() {
        TestApp.preferences.isLoggedInBefore = true
        val (linkedIn, webView) = linkedInScreen()
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, TestApp.server.linkedInRedirectUrl("ben@example.com", stateOf(webView)))
        assertTrue(TestApp.follow(linkedIn) is MainActivity)
        assertTrue(TestApp.preferences.hasAccessToken())
    }

    /**
     * An unknown LinkedIn account reaches the one-more-step form. Submitting it empty flags the
     * username and the terms; a name the server already holds then brings the server's error
     * dialog and creates no account.
     */
    @Test
    fun oneMoreStepWithATakenUserNameShowsTheServersError() {
        val (linkedIn, webView) = linkedInScreen()
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, TestApp.server.linkedInRedirectUrl("nina@example.com", stateOf(webView)))
        val step = TestApp.follow(linkedIn)
        assertTrue(step is LinkedInOneMoreStepActivity)
        click(step, ViewIds.linkedInSignUpButtonNext)
        assertEquals(step.getString(R.string.auth_wrong_username), error(step, ViewIds.linkedInSignUpUsernameTextInputLayout))
        assertEquals(step.getString(R.string.signup_terms_and_conditions_validation), error(step, ViewIds.linkedInSignUpTermsAndConditionsInputLayout))
        type(step, ViewIds.linkedInSignUpUsernameField, "ben")
        click(step, ViewIds.linkedInSignUpTermsAcceptSwitch)
        // The click returns the same step screen because registration failed.
        assertTrue(click(step, ViewIds.linkedInSignUpButtonNext) is LinkedInOneMoreStepActivity)
        assertTrue(dialogTexts().contains("The name has already been taken."))
        assertEquals(null, TestApp.server.user("nina@example.com"))
    }

    /**
     * If saving the notification choice fails, Information stays and shows its error dialog, Main
     * opens only after OK is pressed, and the server keeps no allow_push value.
     */
    @Test
    fun informationSaveFailureShowsAnErrorAndOkGoesOnToMain() {
        val information = login("anna", "Passw0rd!")
        TestApp.server.failNext("/api/notification-settings", 500)
        // The injected 500 hits the settings request that Skip sends, so the screen does not
        // advance.
        assertTrue(click(information, ViewIds.buttonSkip) is InformationActivity)
        assertTrue(dialogTexts().contains(information.getString(R.string.information_notifications_error)))
        assertTrue(TestApp.preferences.isWantsToBeNotified)   // the choice is kept only when the server took it
        // The route to Main happens only once the error dialog is confirmed.
        pressOk()
        assertTrue(TestApp.follow(information) is MainActivity)
        // No allow_push key at all means the failed request left the stored settings untouched.
        assertFalse(TestApp.server.user("anna")["notification_settings"].asJsonObject.has("allow_push"))
    }

    /**
     * Resetting the server after login makes the app's tokens unknown, so both the settings call
     * and the refresh are rejected; the app then drops the session and opens Login rather than
     * Main.
     */
    @Test
    fun rejectedRefreshClearsTheSessionAndOpensLogin() {
        val information = login("anna", "Passw0rd!")
        TestApp.server.reset()   // forgets every access and refresh token
        assertTrue(click(information, ViewIds.buttonSkip) is LoginActivity)
        assertFalse(TestApp.preferences.hasAccessToken())
    }

    /**
     * A failed demo login keeps Welcome, shows the error text from the server's response in a
     * dialog, and does not mark the user as a demo user.
     */
    @Test
    fun demoLoginFailureShowsTheServersMessage() {
        val welcome = welcome()
        TestApp.server.failNext("/oauth/demo", 500)
        assertTrue(click(welcome, ViewIds.demoAccount) is WelcomeActivity)
        assertTrue(dialogTexts().contains("Injected failure."))
        assertFalse(TestApp.preferences.isDemoUser)
    }
}
