/*
 * Response body whose data field is a bare list of strings.
 */
package com.lanvilor.android.network.model.events

data class EventsLocationsResponse(
    val data: List<String>
)
