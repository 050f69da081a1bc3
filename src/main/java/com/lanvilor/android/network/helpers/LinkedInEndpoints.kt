package com.lanvilor.android.network.helpers

object LinkedInEndpoints {
    /**
     * Read on every access from the system property "lanvilor.linkedInBaseUrl", like
     * ApiConstants.baseUrl; without it the given address is used.
     */
    val baseUrl: String get() = System.getProperty("lanvilor.linkedInBaseUrl", "https://www.linkedin.com/oauth/v2/")
    /**
     * The base URL followed by "authorization".
     */
    val authorizationUrl: String get() = baseUrl + "authorization"
}
