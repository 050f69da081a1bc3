/*
 * Response to a user data change: an optional message plus optional access and refresh tokens,
 * read from the JSON keys access_token and refresh_token.
 */
package com.lanvilor.android.network.model.userdata

import com.google.gson.annotations.SerializedName

data class ChangeUserDataResponse(val message: String?,
                                  @SerializedName("access_token") val accessToken: String?,
                                  @SerializedName("refresh_token") val refreshToken: String?)
