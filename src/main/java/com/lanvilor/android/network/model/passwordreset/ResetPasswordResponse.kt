/*
 * Holds the message text returned for a password reset request.
 */
package com.lanvilor.android.network.model.passwordreset

data class ResetPasswordResponse(val message: String)
