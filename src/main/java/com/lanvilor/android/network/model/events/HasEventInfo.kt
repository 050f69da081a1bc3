/*
 * Adds event timing and place to HasPublicationInfo; Event derives utcDate and fullAddress and
 * stores the rest.
 */
package com.lanvilor.android.network.model.events

import com.lanvilor.android.network.model.HasPublicationInfo
import java.util.Date

interface HasEventInfo: HasPublicationInfo {
    val utcDate: Date
    val eventDate: Date
    val timezone: String
    val countryCode: String
    val fullAddress: String?
}
