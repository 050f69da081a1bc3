/*
 * Events the profile view model emits: loading and finish markers, error kinds, logout steps and
 * navigation targets. Each is a singleton object, so the activity's when matches them by identity.
 */
package com.lanvilor.android.ui.userprofile

sealed class UserProfileState {

    object ShowLoading : UserProfileState()

    object Finish : UserProfileState()

    object Error : UserProfileState()

    object NoInternet : UserProfileState()

    object LogoutError : UserProfileState()

    object LogoutConfirm : UserProfileState()

    object NavigateToWelcome : UserProfileState()

    object NavigateToUserSettings : UserProfileState()

    object NavigateToNotifications : UserProfileState()

    object NavigateToRelations : UserProfileState()

    object NavigateToRequests : UserProfileState()
}
