/*
 * Closed set of events the user settings screen reacts to, from navigation requests to errors and
 * progress.
 */
package com.lanvilor.android.ui.usersettings

sealed class UserSettingsState {
    object ShowPrivacyPolicy : UserSettingsState()
    object ChangePassword : UserSettingsState()
    object SetPassword : UserSettingsState()
    object ChangeEmail : UserSettingsState()
    object ChangeUsername : UserSettingsState()
    data class Error(val message: String? = null) : UserSettingsState()
    object ShowDisconnectDialog : UserSettingsState()
    object NoChange : UserSettingsState()
    object ConnectLinkedIn : UserSettingsState()
}
