package com.lanvilor.android.network.helpers

object LinkedInEndpoints {
    val baseUrl: String = "https://www.linkedin.com/oauth/v2/"
    /**
     * The base URL followed by "authorization".
     */
    val authorizationUrl: String = "https://www.linkedin.com/oauth/v2/authorization"
}
