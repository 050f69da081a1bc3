/*
 * Carries the email address sent when requesting a password reset.
 */
package com.lanvilor.android.network.model.passwordreset

data class ResetPasswordRequest(val email: String)
