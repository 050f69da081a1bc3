/*
 * These are the singleton states the forgot-password view model emits, and the screen's when must
 * cover each one.
 */
package com.lanvilor.android.ui.forgotpassword

sealed class ForgotPasswordState {
    object Loading : ForgotPasswordState()
    object Failure : ForgotPasswordState()
    object NetworkError : ForgotPasswordState()
    object Success : ForgotPasswordState()
    object InvalidEmail: ForgotPasswordState()
}
