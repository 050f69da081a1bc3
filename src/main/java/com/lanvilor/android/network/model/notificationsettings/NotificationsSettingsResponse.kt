package com.lanvilor.android.network.model.notificationsettings

data class NotificationsSettingsResponse(val message: String)
