/*
 * Gson-parsed logout reply carrying only the server's message text.
 */
package com.lanvilor.android.network.model.logout

import com.google.gson.annotations.SerializedName

data class LogoutResponse(@SerializedName("message") val message: String)
