package com.lanvilor.android.network.helpers

/**
 * Stores network constants
 */
object ApiConstants {
    /**
     * Read on every access from the system property "lanvilor.baseUrl" (tests and the start command
     * point it at the stand-in server); without it the given address is used.
     */
    val baseUrl: String get() = System.getProperty("lanvilor.baseUrl", "https://api2.backend.example/")
    val authorizationHeader = "Authorization"
    /**
     * Joined to a token with one space to form the Authorization header value.
     */
    val tokenPrefix = "Bearer"
    val dateFormat = "yyyy-MM-dd HH:mm:ss"
    val unprocessableStatusCode = 422
    val notFoundStatusCode = 404
}
