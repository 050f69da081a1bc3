/*
 * States of demo login. Error carries the server's message, which may be null.
 */
package com.lanvilor.android.ui.welcome

sealed class DemoLoginStatus {
    object Loading: DemoLoginStatus()
    object Success: DemoLoginStatus()
    object Failure: DemoLoginStatus()
    data class Error(val errorMessage: String?) : DemoLoginStatus()
}
