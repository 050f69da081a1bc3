/*
 * Request states with wire names, each turned into a localized label from string resources.
 */
package com.lanvilor.android.network.model.requests

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.R

enum class RequestStatus(val serverName: String) {
    /**
     * serverName repeats each annotation's string, so change both together.
     */
    @SerializedName("active")
    ACTIVE("active"),

    @SerializedName("pending")
    PENDING("pending"),

    @SerializedName("to_confirm")
    TO_CONFIRM("to_confirm")
}

/**
 * The when is exhaustive, so a new constant won't compile until it gets a label here.
 */
fun RequestStatus.requestStatusName(context: Context): String = context.getString(
    when(this) {
        RequestStatus.ACTIVE -> R.string.requests_status_active_name
        RequestStatus.PENDING -> R.string.requests_status_pending_name
        RequestStatus.TO_CONFIRM -> R.string.requests_status_to_confirm_name
    }
)
