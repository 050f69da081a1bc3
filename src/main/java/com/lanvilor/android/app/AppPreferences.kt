/*
 * Keeps the signed-in user's session, tokens, server-supplied login parameters, profile summary
 * and notification toggles in one private SharedPreferences file, with one typed property per key.
 * Every getter reads straight from the file with a default, and every setter writes through a
 * shared editor and commits before returning. getUserData and saveUserData map a UserData to and
 * from the individual properties, and clearSession puts the session and toggles back to their
 * defaults.
 */
package com.lanvilor.android.app

import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import com.google.gson.Gson
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.network.model.userdata.UserData

class AppPreferences(context: Context) {

    private val prefs = context.getSharedPreferences("com.lanvilor.android", Context.MODE_PRIVATE)
    /**
     * One editor is taken once and reused by every setter. Each put is followed by commit(), which
     * writes synchronously on the calling thread; its Boolean result is ignored.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()

    companion object {

        // These key strings are what is stored on disk, mixed casing included, so renaming one
        // leaves the value saved under the old name unreadable.
        private val KEY_WANTS_TO_BE_NOTIFIED = "wantsToBeNotified"
        private val KEY_IS_DEMO_USER = "isDemoUser"
        private val KEY_ACCESS_TOKEN = "access_token"
        private val KEY_LINKEDIN_REST_KEY = "linkedinApiKey"
        private val KEY_LINKEDIN_REST_SECRET = "linkedinApiSecret"
        private val KEY_REFRESH_TOKEN = "refresh_token"
        private val KEY_USERNAME = "username"
        private val KEY_EMAIL = "email"
        private val KEY_ASSIGNED_RELATIONS = "assigned_relations"
        private val KEY_LINKEDIN_READ_SCOPE = "linkedinReadScope"
        private val KEY_LINKEDIN_REDIRECT_URL = "linkedinRedirectUrl"
        private val KEY_MANUAL_LOGIN = "MANUAL_LOGIN"
        private val KEY_LINKEDIN_LOGIN = "LINKEDIN_LOGIN"
        private val KEY_REQUESTS = "requests"
        private val KEY_USER_RELATIONS = "userRelations"
        private val KEY_PUSH_TOKEN = "pushToken"
        private val KEY_LOGGED_IN_BEFORE = "loggedInBefore"
        private val KEY_NEEDS_TO_SEND_PUSH_TOKEN = "needsToSendPushToken"
        private val KEY_ALLOW_PUSH = "notificationsSettingsAllowPush"
        private val KEY_FOLLOWED_EVENTS = "notificationsSettingsFollowedEvents"
        private val KEY_FOLLOWED_NEWS = "notificationsSettingsFollowedNews"
        private val KEY_INVESTOR_EVENTS = "notificationsSettingsInvestorEvents"
        private val KEY_INVESTOR_NEWS = "notificationsSettingsInvestorNews"
        private val KEY_STARTUP_EVENTS = "notificationsSettingsStartupEvents"
        private val KEY_STARTUP_NEWS = "notificationsSettingsStartupNews"
        private val KEY_SHAREHOLDER_EVENTS = "notificationsSettingsShareholderEvents"
        private val KEY_SHAREHOLDER_NEWS = "notificationsSettingsShareholderNews"
        private val KEY_STARTUP_INVESTOR_EVENTS = "notificationsSettingsStartupInvestorEvents"
        private val KEY_STARTUP_INVESTOR_NEWS = "notificationsSettingsStartupInvestorNews"
        private val KEY_FUND_EVENTS = "notificationsSettingsFundEvents"
        private val KEY_FUND_NEWS = "notificationsSettingsFundNews"

    }

    /**
     * This flag and the notification flags below default to true when never written, so a fresh
     * install reads as opted in; clearSession writes the same true values back.
     */
    var isWantsToBeNotified: Boolean
        get() = prefs.getBoolean(KEY_WANTS_TO_BE_NOTIFIED, true)
        set(wantsToBeNotified) { editor.putBoolean(KEY_WANTS_TO_BE_NOTIFIED, wantsToBeNotified).commit() }

    /**
     * MyApp reads this at startup, and a true value there makes the whole session get wiped.
     */
    var isDemoUser: Boolean
        get() = prefs.getBoolean(KEY_IS_DEMO_USER, false)
        set(isDemo) { editor.putBoolean(KEY_IS_DEMO_USER, isDemo).commit() }

    /**
     * True only for a non-empty stored token. A missing key and the empty string written by
     * clearSession both read as no token.
     */
    fun hasAccessToken(): Boolean {
        return accessToken.isNotEmpty()
    }

    /**
     * String getters fall back to an empty string both when the key is absent and when getString
     * returns null, so callers never see null.
     */
    var accessToken: String
        get() = prefs.getString(KEY_ACCESS_TOKEN, "") ?: ""
        set(accessToken) { editor.putString(KEY_ACCESS_TOKEN, accessToken).commit() }

    /**
     * Filled at startup by MyApp.storeParams.
     */
    var linkedinApiKey: String
        get() = prefs.getString(KEY_LINKEDIN_REST_KEY, "") ?: ""
        set(linkedinApiKey) { editor.putString(KEY_LINKEDIN_REST_KEY, linkedinApiKey).commit() }

    var linkedinApiSecret: String
        get() = prefs.getString(KEY_LINKEDIN_REST_SECRET, "") ?: ""
        set(linkedinApiSecret) { editor.putString(KEY_LINKEDIN_REST_SECRET, linkedinApiSecret).commit() }

    var refreshToken: String
        get() = prefs.getString(KEY_REFRESH_TOKEN, "") ?: ""
        set(refreshToken) { editor.putString(KEY_REFRESH_TOKEN, refreshToken).commit() }

    var username: String
        get() = prefs.getString(KEY_USERNAME, "") ?: ""
        set(username) { editor.putString(KEY_USERNAME, username).commit() }

    var email: String
        get() = prefs.getString(KEY_EMAIL, "") ?: ""
        set(email) { editor.putString(KEY_EMAIL, email).commit() }

    /**
     * Cleared to empty by clearSession, together with isNeedsToSendPushToken going back to true.
     */
    var pushToken: String
        get() = prefs.getString(KEY_PUSH_TOKEN, "") ?: ""
        set(pushToken) { editor.putString(KEY_PUSH_TOKEN, pushToken).commit() }

    var isLoggedInBefore: Boolean
        get() = prefs.getBoolean(KEY_LOGGED_IN_BEFORE, false)
        set(isLoggedInBefore) { editor.putBoolean(KEY_LOGGED_IN_BEFORE, isLoggedInBefore).commit() }

    var isNeedsToSendPushToken: Boolean
        get() = prefs.getBoolean(KEY_NEEDS_TO_SEND_PUSH_TOKEN, true)
        set(isNeedsToSendPushToken) { editor.putBoolean(KEY_NEEDS_TO_SEND_PUSH_TOKEN, isNeedsToSendPushToken).commit() }

    var isNotificationsAllowPush: Boolean
        get() = prefs.getBoolean(KEY_ALLOW_PUSH, true)
        set(allowPush) { editor.putBoolean(KEY_ALLOW_PUSH, allowPush).commit() }

    var isNotificationsFollowedEvents: Boolean
        get() = prefs.getBoolean(KEY_FOLLOWED_EVENTS, true)
        set(followedEvents) { editor.putBoolean(KEY_FOLLOWED_EVENTS, followedEvents).commit() }

    var isNotificationsFollowedNews: Boolean
        get() = prefs.getBoolean(KEY_FOLLOWED_NEWS, true)
        set(followedNews) { editor.putBoolean(KEY_FOLLOWED_NEWS, followedNews).commit() }

    var isNotificationsInvestorEvents: Boolean
        get() = prefs.getBoolean(KEY_INVESTOR_EVENTS, true)
        set(investorEvents) { editor.putBoolean(KEY_INVESTOR_EVENTS, investorEvents).commit() }

    var isNotificationsInvestorNews: Boolean
        get() = prefs.getBoolean(KEY_INVESTOR_NEWS, true)
        set(investorNews) { editor.putBoolean(KEY_INVESTOR_NEWS, investorNews).commit() }

    var isNotificationsStartupEvents: Boolean
        get() = prefs.getBoolean(KEY_STARTUP_EVENTS, true)
        set(startupEvents) { editor.putBoolean(KEY_STARTUP_EVENTS, startupEvents).commit() }

    var isNotificationsStartupNews: Boolean
        get() = prefs.getBoolean(KEY_STARTUP_NEWS, true)
        set(startupNews) { editor.putBoolean(KEY_STARTUP_NEWS, startupNews).commit() }

    var isNotificationsShareholderEvents: Boolean
        get() = prefs.getBoolean(KEY_SHAREHOLDER_EVENTS, true)
        set(shareholderEvents) { editor.putBoolean(KEY_SHAREHOLDER_EVENTS, shareholderEvents).commit() }

    var isNotificationsShareholderNews: Boolean
        get() = prefs.getBoolean(KEY_SHAREHOLDER_NEWS, true)
        set(shareholderNews) { editor.putBoolean(KEY_SHAREHOLDER_NEWS, shareholderNews).commit() }

    var isNotificationsStartupInvestorEvents: Boolean
        get() = prefs.getBoolean(KEY_STARTUP_INVESTOR_EVENTS, true)
        set(userEvents) { editor.putBoolean(KEY_STARTUP_INVESTOR_EVENTS, userEvents).commit() }

    var isNotificationsStartupInvestorNews: Boolean
        get() = prefs.getBoolean(KEY_STARTUP_INVESTOR_NEWS, true)
        set(userNews) { editor.putBoolean(KEY_STARTUP_INVESTOR_NEWS, userNews).commit() }

    var isNotificationsFundEvents: Boolean
        get() = prefs.getBoolean(KEY_FUND_EVENTS, true)
        set(fundEvents) { editor.putBoolean(KEY_FUND_EVENTS, fundEvents).commit() }

    var isNotificationsFundNews: Boolean
        get() = prefs.getBoolean(KEY_FUND_NEWS, true)
        set(fundNews) { editor.putBoolean(KEY_FUND_NEWS, fundNews).commit() }

    /**
     * Int values default to 0 when absent, the same value clearSession writes.
     */
    var assignedRelations: Int
        get() = prefs.getInt(KEY_ASSIGNED_RELATIONS, 0)
        set(assignedRelations) { editor.putInt(KEY_ASSIGNED_RELATIONS, assignedRelations).commit() }

    var linkedinReadScope: String
        get() = prefs.getString(KEY_LINKEDIN_READ_SCOPE, "") ?: ""
        set(linkedinReadScope) { editor.putString(KEY_LINKEDIN_READ_SCOPE, linkedinReadScope).commit() }

    var linkedinRedirectUrl: String
        get() = prefs.getString(KEY_LINKEDIN_REDIRECT_URL, "") ?: ""
        set(linkedinRedirectUrl) { editor.putString(KEY_LINKEDIN_REDIRECT_URL, linkedinRedirectUrl).commit() }

    var isManualLogin: Boolean
        get() = prefs.getBoolean(KEY_MANUAL_LOGIN, false)
        set(manualLogin) { editor.putBoolean(KEY_MANUAL_LOGIN, manualLogin).commit() }

    var isLinkedinLogin: Boolean
        get() = prefs.getBoolean(KEY_LINKEDIN_LOGIN, false)
        set(linkedinLogin) { editor.putBoolean(KEY_LINKEDIN_LOGIN, linkedinLogin).commit() }

    var requests: Int
        get() = prefs.getInt(KEY_REQUESTS, 0)
        set(requests) { editor.putInt(KEY_REQUESTS, requests).commit() }

    /**
     * Kept as Gson JSON text. Writing null stores the text null, which reads back as null. An
     * absent key yields the empty string, which Gson also turns into null, so callers must handle
     * a null set.
     */
    var userRelations: Set<Relation>?
        get() {
            val string = prefs.getString(KEY_USER_RELATIONS, "")
            // The TypeToken subclass carries the full Set<Relation> type, which erasure would
            // otherwise lose, so Gson builds Relation elements instead of generic maps.
            val type = RelationSetToken().type
            return Gson().fromJson<Set<Relation>>(string, type)
        }
        set(relations) { editor.putString(KEY_USER_RELATIONS, Gson().toJson(relations)).commit() }

    /**
     * Assembles a UserData from seven separate reads; a null relation set becomes an empty set, so
     * the result never holds null there.
     */
    fun getUserData(): UserData {
        return UserData(username, email, assignedRelations, requests, userRelations ?: emptySet(), isManualLogin, isLinkedinLogin)
    }

    /**
     * Each assignment is its own commit, so the seven fields are written one after another rather
     * than as one batch; userGroups is what ends up under the user-relations key.
     */
    fun saveUserData(userData: UserData) {
        email = userData.email
        username = userData.username
        assignedRelations = userData.assignedRelations
        requests = userData.requests
        userRelations = userData.userGroups
        isManualLogin = userData.manualLogin
        isLinkedinLogin = userData.linkedinLogin
    }

    /**
     * Resets the login state and every notification toggle to the defaults the getters use, then
     * removes all WebView cookies and flushes the cookie store so the removal is persisted. The
     * four server-supplied parameters (API key, secret, redirect URL, read scope) are not touched.
     */
    fun clearSession() {
        accessToken = ""
        refreshToken = ""
        isLoggedInBefore = false
        isWantsToBeNotified = true
        username = ""
        email = ""
        assignedRelations = 0
        requests = 0
        isManualLogin = false
        isLinkedinLogin = false
        // Stored as the JSON text null; the getter then returns null and getUserData maps it to an
        // empty set.
        userRelations = null
        isNeedsToSendPushToken = true
        isDemoUser = false
        pushToken = ""
        isNotificationsAllowPush = true
        isNotificationsFollowedEvents = true
        isNotificationsFollowedNews = true
        isNotificationsShareholderEvents = true
        isNotificationsShareholderNews = true
        isNotificationsInvestorEvents = true
        isNotificationsInvestorNews = true
        isNotificationsStartupEvents = true
        isNotificationsStartupNews = true
        isNotificationsStartupInvestorEvents = true
        isNotificationsStartupInvestorNews = true
        isNotificationsFundEvents = true
        isNotificationsFundNews = true
        // Passing null means no callback, so the caller does not wait on the removal result; flush
        // then writes the cookie store to persistent storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }
}
