/*
 * The user actions the relations screen can send, none of which carry data.
 */
package com.lanvilor.android.ui.relations

sealed class RelationsAction {
    object Refresh : RelationsAction()
    object Retry : RelationsAction()
    object Select : RelationsAction()
    object Back : RelationsAction()
    object Dismiss : RelationsAction()

}
