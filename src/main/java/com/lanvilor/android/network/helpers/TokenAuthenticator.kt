/*
 * Answers a 401 by refreshing the access token with the stored refresh token, saving it and
 * retrying the request once with the new bearer header.
 */
package com.lanvilor.android.network.helpers

import app.network.api2.AuthService
import com.lanvilor.android.app.AppPreferences
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit

class TokenAuthenticator(
    private val configuration: AppPreferences,
    private val retrofit: Retrofit
) : Authenticator {

  override fun authenticate(route: Route?, response: Response): Request? {

    // Returning null stops the retry: oauth calls are never refreshed, and a prior response means
    // this request was already retried.
    if (response.request().url().encodedPath().contains("oauth") || response.priorResponse() != null) {
      return null
    }

    val token = "${ApiConstants.tokenPrefix} ${configuration.refreshToken}"

    try {
      val accessToken = ServiceFactory(retrofit).createService(AuthService::class.java)
          .refreshToken(token)
          .blockingFirst()
          .accessToken
      configuration.accessToken = accessToken
      val requestBuilder: Request.Builder = response.request().newBuilder()

      requestBuilder.header(ApiConstants.authorizationHeader, "${ApiConstants.tokenPrefix} $accessToken")
      return requestBuilder.build()
    } catch (e: Exception) {
    }
    // Any failure of the refresh call ends here, so the 401 response reaches the caller.
    return null
  }
}
