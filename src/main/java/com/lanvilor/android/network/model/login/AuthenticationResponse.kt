/*
 * Token response parsed by Gson, with SerializedName mapping the snake_case JSON keys onto
 * camelCase properties.
 */
package com.lanvilor.android.network.model.login

import com.google.gson.annotations.SerializedName

data class AuthenticationResponse(
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("expires_in") val expiresIn: Float,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("access_token") val accessToken: String
)
