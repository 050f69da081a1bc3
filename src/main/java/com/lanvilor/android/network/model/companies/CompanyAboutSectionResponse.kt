/*
 * Holds a company's about-section data as Gson reads it from JSON, with @SerializedName mapping
 * JSON keys that differ from the Kotlin names. Shareholder eligibility and follow state are both
 * worked out from the mutable userGroup set, so changing isFollowed changes what later reads of
 * either property see.
 */
package com.lanvilor.android.network.model.companies

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.base.Video
import com.lanvilor.android.network.model.base.VideoLink
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.network.model.relations.Relation

data class CompanyAboutSectionResponse(
    val id: Int,
    val name: String,
    val title: String,
    val description: String,
    @SerializedName("available_tabs") val availableTabs: CompanyDetailsAvailableTabs,
    val phone: String,
    val email: String,
    val website: String,
    @SerializedName("adress") val address: String,
    val longitude: Double,
    val latitude: Double,
    val country: Country,
    val industry: Industry,
    @SerializedName("user_group") val userGroup: MutableSet<Relation>,
    val logo: String,
    val background: String?,
    override val videos: List<Video>,
    @SerializedName("video_links")
    override val videoLinks: List<VideoLink>,
    val attachments: List<Attachment>,
    val links: List<Link>,
    @SerializedName("av_symbols")
    val symbols: List<Symbol>,
    val socialMedia: List<SocialMedia>,
    @SerializedName("dont_allow_shareholders")
    val dontAllowShareholders: Boolean
): VideoDataExtractable {

    /**
     * Computed again on every read: true only when shareholders are allowed and userGroup holds
     * none of the three shareholder states or BLOCKED. For example, {FOLLOWER} gives true and
     * {FOLLOWER, BLOCKED} gives false. The false initializer never affects the result.
     */
    var canAssignAsShareholder: Boolean = false
        get() = !dontAllowShareholders
                && !userGroup.contains(Relation.SHAREHOLDER)
                && !userGroup.contains(Relation.SHAREHOLDER_TO_CONFIRM)
                && !userGroup.contains(Relation.SHAREHOLDER_PENDING)
                && !userGroup.contains(Relation.BLOCKED)
        private set

    override val videoData: VideoData?
        get() = super.videoData

    /**
     * Follow state is stored in userGroup itself. Setting true adds FOLLOWER, and a repeat add
     * leaves the set unchanged. Setting false removes it, changing this object in place.
     */
    var isFollowed: Boolean
        get() = userGroup.contains(Relation.FOLLOWER)
        set(value) {
            if (value) {
                userGroup.add(Relation.FOLLOWER)
            } else {
                userGroup.remove(Relation.FOLLOWER)
            }
        }
}
