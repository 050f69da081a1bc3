/*
 * Request body carrying a new password and its confirmation, sent by Gson under snake_case keys.
 */
package com.lanvilor.android.network.model.userdata

import com.google.gson.annotations.SerializedName

data class SetPasswordRequest(
    @SerializedName("password")
    val password: String,
    @SerializedName("password_confirmation")
    val repeatedPassword: String
) : ChangeUserDataRequest
