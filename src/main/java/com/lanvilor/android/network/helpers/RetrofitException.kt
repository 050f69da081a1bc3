/*
 * Wraps a failed Retrofit call as one of three kinds (network, HTTP or unexpected), built through
 * the Factory methods. Only HTTP errors keep the response and the Retrofit instance, so only they
 * can have their error body parsed.
 */
package com.lanvilor.android.network.helpers

import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

class RetrofitException : RuntimeException {

  private val retrofit: Retrofit?
  val kind: Kind
  override val message: String?

  val response: Response<*>?

  enum class Kind {
    NETWORK,
    HTTP,
    UNEXPECTED
  }

  constructor(message: String?, url: String?, response: Response<*>?, kind: Kind,
              exception: Throwable?, retrofit: Retrofit?) : super(message, exception) {
    this.message = message
    this.response = response
    this.kind = kind
    this.retrofit = retrofit
  }

  /**
   * Uses Retrofit's response body converter for the given type, and returns null when there is no
   * error body, as with every network or unexpected error.
   */
  fun <T> parseErrorBody(type: Class<T>): T? {
    if (response?.errorBody() != null) {
      val converter = retrofit?.responseBodyConverter<T>(type, arrayOfNulls(0))
      return converter?.convert(response.errorBody()!!)
    }
    return null
  }
  companion object Factory {
    fun httpError(url: String, response: Response<*>, retrofit: Retrofit): RetrofitException = RetrofitException(
      "${response.code()} ${response.message()}", url, response, Kind.HTTP,
      null, retrofit)

    fun networkError(exception: IOException): RetrofitException = RetrofitException(exception.message, null, null, Kind.NETWORK, exception, null)

    fun unexpectedError(exception: Throwable): RetrofitException = RetrofitException(exception.message, null, null, Kind.UNEXPECTED, exception, null)
  }
}
