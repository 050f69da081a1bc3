package com.lanvilor.android.network.model.notifications

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class NotificationsResponse(
        @SerializedName("data")
        val notifications: List<Notification>,
        val links: Links,
        val meta: Meta
)
