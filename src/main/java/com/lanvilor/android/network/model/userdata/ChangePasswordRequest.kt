/*
 * Password change request body; Gson writes the fields as old_password, new_password and
 * repeat_password, and nothing here checks that the two new values match.
 */
package com.lanvilor.android.network.model.userdata

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(@SerializedName("old_password") val oldPassword: String,
                                 @SerializedName("new_password") val newPassword: String,
                                 @SerializedName("repeat_password") val repeatPassword: String) : ChangeUserDataRequest
