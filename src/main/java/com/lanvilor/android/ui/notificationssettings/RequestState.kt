/*
 * Defines the fixed set of request outcomes that the settings screen receives from its view model.
 */
package com.lanvilor.android.ui.notificationssettings

sealed class RequestState {
    object Success : RequestState()
    object Error : RequestState()
    object Cancelled : RequestState()
    object Empty : RequestState()
    object Loading : RequestState()
    object Refreshing : RequestState()
}
