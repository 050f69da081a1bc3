/*
 * Request body holding a password and its confirmation, which Gson sends as password_confirmation
 * without checking that the two match.
 */
package com.lanvilor.android.network.model.accountmerging.manual

import com.google.gson.annotations.SerializedName

data class ConnectManualRequest(
    val password: String,

    @SerializedName("password_confirmation")
    val passwordConfirmation: String
)
