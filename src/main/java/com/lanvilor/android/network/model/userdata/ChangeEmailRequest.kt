/*
 * Request body that Gson writes with the new email under the JSON key new_email.
 */
package com.lanvilor.android.network.model.userdata

import com.google.gson.annotations.SerializedName

data class ChangeEmailRequest(@SerializedName("new_email") val newEmail: String) : ChangeUserDataRequest
