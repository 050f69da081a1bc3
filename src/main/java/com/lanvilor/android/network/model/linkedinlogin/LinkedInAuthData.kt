/*
 * Holds an access token together with its expiry value as a float.
 */
package com.lanvilor.android.network.model.linkedinlogin

data class LinkedInAuthData(
    val accessToken: String,
    val expiresIn: Float
)
