package com.lanvilor.android.network.model.notifications

data class NotificationsIndicatorResponse(val indicator: Int)
