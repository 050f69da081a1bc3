/*
 * Declares where a push notification leads; each constant's SerializedName gives the lowercase
 * JSON string that Gson matches when reading or writing it.
 */
package com.lanvilor.android.network.model.push

import com.google.gson.annotations.SerializedName

enum class NotificationDestinationType {

    @SerializedName("company")
    COMPANY,

    @SerializedName("news")
    NEWS,

    @SerializedName("event")
    EVENT,

    @SerializedName("relations")
    RELATIONS,

    @SerializedName("notifications")
    NOTIFICATIONS,

    @SerializedName("fund")
    FUND,

    @SerializedName("startup")
    STARTUP,

    @SerializedName("project")
    PROJECT,

    /**
     * Here the JSON string is plural, unlike the constant name.
     */
    @SerializedName("funds_manager")
    FUND_MANAGER

}
