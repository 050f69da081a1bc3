package com.lanvilor.android.network.helpers

import android.content.Context
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.ui.login.LoginActivity
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Clears the session and opens the login screen when a non-oauth request gets a 401 response
 */
class UnauthorizedInterceptor(private val context: Context, private val configuration: AppPreferences) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Skips URLs containing "oauth", so a failed login or token refresh doesn't clear the
        // session or reopen login.
        if (response.code() == 401 && response.request().url().encodedPath().contains("oauth") == false) {
          configuration.clearSession()
          LoginActivity.start(context, true)
        }
        // The 401 response still reaches the caller.
        return response
      }
}
