/*
 * Request body that Gson writes with the new username under the JSON key new_username.
 */
package com.lanvilor.android.network.model.userdata

import com.google.gson.annotations.SerializedName

data class ChangeUsernameRequest(@SerializedName("new_username") val newUsername: String) : ChangeUserDataRequest
