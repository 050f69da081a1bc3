/*
 * Login error body in which every field may be null, with two fixed code strings kept in the
 * companion.
 */
package com.lanvilor.android.network.model

data class LoginErrorResponse(
    val error: String?,
    val message: String?,
    val hint: String?
) {
    companion object {
        const val INVALID_CREDENTIALS = "invalid_credentials"
        const val ACCOUNT_NOT_CONFIRMED = "account_not_confirmed"
    }
}
