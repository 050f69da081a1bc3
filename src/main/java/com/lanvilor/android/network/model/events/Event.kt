/*
 * Models one event decoded with Gson, mapping snake_case JSON keys onto the HasEventInfo
 * properties. It derives issuer type, a display address and a UTC date from the raw fields.
 */
package com.lanvilor.android.network.model.events

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.relations.Relation
import java.util.Date

data class Event(
    val id: Int,
    @SerializedName("entitiable_id")
    override val issuerId: Int,
    @SerializedName("entitiable_name")
    override val issuerName: String,
    @SerializedName("entitiable_type")
    val issuerStringType: String,
    @SerializedName("logo_url")
    override val logoUrl: String,
    override val title: String,
    @SerializedName("adress")
    val address: String?,
    val city: String?,
    val latitude: Double,
    val longitude: Double,
    @SerializedName("event_timestamp")
    val timestamp: Long,
    @SerializedName("timezone_id")
    override val timezone: String,
    @SerializedName("event_date")
    override val eventDate: Date,
    @SerializedName("event_country_code")
    override val countryCode: String,

    override val description: String,
    val files: List<Attachment>,
    val links: List<Link>,

    @SerializedName("publish_at")
    override val publishAt: Long,
    @SerializedName("user_group")
    override val userGroup: Set<Relation>,
    @SerializedName("frontend_app_url")
    val frontendAppUrl: String
) : HasEventInfo {
    /**
     * Recomputed from issuerStringType on every read, and nullable when IssuerType.from yields no
     * match.
     */
    override val issuerType: IssuerType?
        get() = IssuerType.from(issuerStringType)

    /**
     * Joins the trimmed address and city with a comma and drops a blank city, e.g. address " A "
     * and city " B " give "A, B".
     */
    override val fullAddress: String?
        get() = if (address.isNullOrBlank()) {
            // With no usable address, the trimmed city stands alone, and it may be null or blank.
            city?.trim()
        } else {
            address.trim() + (city?.trim()?.let { str ->
                if (str.isNotBlank()) {
                    ", $str"
                } else {
                    ""
                }
            } ?: "")
        }

    /**
     * timestamp holds seconds, and Date expects milliseconds, so a timestamp of 1 becomes 1000 ms
     * after the epoch.
     */
    override val utcDate: Date
        get() = Date(timestamp * 1000)
}
