/*
 * Lists the outcomes the LinkedIn login flow reports: a URL to show, a login, registration data
 * for a new user, an unconfirmed email, an error, loading or cancellation.
 */
package com.lanvilor.android.ui.linkedinlogin

sealed class LinkedInLoginStatus {
    data class OpenUriInWebView(val url: String) : LinkedInLoginStatus()
    data class EmailNotConfirmed(val message: String?) : LinkedInLoginStatus()

    data class LinkedInRegistered(
        val email: String?,
        val country: Int?,
        val countryName: String?,
        val registrationKey: String?
    ) : LinkedInLoginStatus()

    object AlreadyLoggedIn : LinkedInLoginStatus()
    object LoggedIn : LinkedInLoginStatus()
    object Error : LinkedInLoginStatus()
    object Loading : LinkedInLoginStatus()
    object Cancelled : LinkedInLoginStatus()
}
