/*
 * These are the states PoliciesViewModel publishes and PoliciesActivity renders, and Success
 * carries text that may be null.
 */
package com.lanvilor.android.ui.policies

sealed class PoliciesState {

    object NoInternet : PoliciesState()

    object Loading : PoliciesState()

    object Failure : PoliciesState()

    data class Success(val text: String?): PoliciesState()
}
