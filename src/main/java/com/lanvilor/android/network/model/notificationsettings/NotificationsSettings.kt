package com.lanvilor.android.network.model.notificationsettings

import com.google.gson.annotations.SerializedName

data class NotificationsSettings(
        @SerializedName("allow_push") val allowPush: Boolean? = null,

        @SerializedName("followed_events") val followedEvents: Boolean? = null,
        @SerializedName("followed_news") val followedNews: Boolean? = null,

        @SerializedName("shareholder_events") val shareholderEvents: Boolean? = null,
        @SerializedName("shareholder_news") val shareholderNews: Boolean? = null,

        @SerializedName("investor_fund_events") val investorEvents: Boolean? = null,
        @SerializedName("investor_fund_news") val investorNews: Boolean? = null,

        @SerializedName("investor_startup_events") val investorStartupEvents: Boolean? = null,
        @SerializedName("investor_startup_news") val investorStartupNews: Boolean? = null,

        @SerializedName("followed_fund_events") val fundEvents: Boolean? = null,
        @SerializedName("followed_fund_news") val fundNews: Boolean? = null,

        @SerializedName("followed_startup_events") val startupEvents: Boolean? = null,
        @SerializedName("followed_startup_news") val startupNews: Boolean? = null
)
