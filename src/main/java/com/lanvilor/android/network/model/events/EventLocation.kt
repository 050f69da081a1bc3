/*
 * Wraps one location name, read from the JSON key "location".
 */
package com.lanvilor.android.network.model.events

import com.google.gson.annotations.SerializedName

data class EventLocation(
    @SerializedName("location")
    val name: String
)
