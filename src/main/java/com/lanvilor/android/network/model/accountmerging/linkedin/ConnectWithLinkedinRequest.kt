/*
 * Request body carrying one token, which Gson serializes under linkedin_token.
 */
package com.lanvilor.android.network.model.accountmerging.linkedin

import com.google.gson.annotations.SerializedName

data class ConnectWithLinkedinRequest(
    @SerializedName("linkedin_token")
    val linkedinToken: String
)
