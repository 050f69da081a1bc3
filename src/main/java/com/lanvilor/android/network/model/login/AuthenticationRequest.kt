/*
 * Login request body; callers pass username and password, other fields take defaults.
 */
package com.lanvilor.android.network.model.login

data class AuthenticationRequest(
    val username: String,
    val password: String,
    val grantType: String = "password",
    val clientSecret: String = "YOUR_CLIENT_SECRET",
    val clientId: String = "3"
)
