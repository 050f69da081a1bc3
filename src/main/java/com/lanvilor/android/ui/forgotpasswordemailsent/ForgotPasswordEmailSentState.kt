/*
 * This is the only state the email-sent view model emits, and it marks the OK button press.
 */
package com.lanvilor.android.ui.forgotpasswordemailsent

sealed class ForgotPasswordEmailSentState {
    object Done : ForgotPasswordEmailSentState()
}
