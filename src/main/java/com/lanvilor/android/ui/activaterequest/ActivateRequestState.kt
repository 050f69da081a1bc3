package com.lanvilor.android.ui.activaterequest

/**
 * Singleton outcomes of an activation attempt, each mapped to a view reaction in the activity.
 */
sealed class ActivateRequestState {
    object Success : ActivateRequestState()
    object Error : ActivateRequestState()
    object Loading : ActivateRequestState()
    object NetworkError : ActivateRequestState()
    object InvalidCode : ActivateRequestState()
}
