/*
 * Lists the outcomes LoginActivity renders: failures, success, information required and loading.
 */
package com.lanvilor.android.ui.login

sealed class LoginState {
    data class ErrorLoginUnauthorized(val message: String?) : LoginState()
    object NoInternet : LoginState()
    object ErrorGeneric : LoginState()
    object Success : LoginState()
    object InformationRequired : LoginState()
    object Loading : LoginState()
}
