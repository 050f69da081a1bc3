package com.lanvilor.android.network.model.notifications

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.push.NotificationDestinationType

data class Notification(
        val id: Long,
        val title: String,
        val message: String,
        val logo: String,
        val destination: NotificationDestinationType?,

        @SerializedName("destination_id")
        val destinationId: Long,

        val timestamp: Long
)
