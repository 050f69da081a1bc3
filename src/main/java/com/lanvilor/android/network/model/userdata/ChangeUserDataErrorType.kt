/*
 * Holds the error messages Gson reads from the old_password field.
 */
package com.lanvilor.android.network.model.userdata

import com.google.gson.annotations.SerializedName

data class ChangeUserDataErrorType(@SerializedName("old_password") val oldPassword: List<String>)
