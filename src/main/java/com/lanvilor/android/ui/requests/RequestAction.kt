/*
 * A closed set of singleton outcomes that RequestsActivity.handleAction turns into dialogs,
 * progress changes and paging changes.
 */
package com.lanvilor.android.ui.requests

sealed class RequestAction {
    object ResetAction : RequestAction()
    object LoadingAction : RequestAction()
    object FailureAction : RequestAction()
    object CancelledAction : RequestAction()
    object AlreadyCancelledAction : RequestAction()
}
