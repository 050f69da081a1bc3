/*
 * Push payload parsed by Gson; the JSON key "alert" fills message, while id, type and isSilent may
 * be null.
 */
package com.lanvilor.android.network.model.push

import com.google.gson.annotations.SerializedName

data class Push(

    val title: String? = null,

    @SerializedName("alert")
    val message: String,

    val id: Int?,
    val type: NotificationDestinationType?,

    @SerializedName("isSilent")
    val isSilent: Boolean?

)
