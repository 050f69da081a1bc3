/*
 * Holds the about-section payload for a WelleRio entry as Gson deserializes it, with
 * SerializedName mapping the snake_case JSON keys. Follow state and shareholder eligibility are
 * both read from the one mutable userGroup set. So setFollowed changes what isFollowed reports,
 * and because userGroup is a constructor property, it also changes the data class equals and
 * hashCode.
 */
package com.lanvilor.android.network.model.fundmanagers

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.base.Video
import com.lanvilor.android.network.model.base.VideoLink
import com.lanvilor.android.network.model.companies.SocialMedia
import com.lanvilor.android.network.model.companies.Symbol
import com.lanvilor.android.network.model.companies.VideoDataExtractable
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.network.model.relations.Relation

/**
 * The videos, video links and terms-and-conditions lists meet the two extractable interfaces as
 * override properties, so code holding either interface reads these fields directly.
 */
data class WelleRioAboutSectionResponse(
    val id: Int,
    val name: String,
    val title: String,
    val description: String,
    @SerializedName("available_tabs")
    val availableTabs: WelleRioDetailsAvailableTabs,
    val phone: String,
    val email: String,
    val website: String,
    val address: String,
    val longitude: Double,
    val latitude: Double,
    val country: Country,
    @SerializedName("user_group")
    val userGroup: MutableSet<Relation>,
    val logo: String,
    val background: String?,
    override val videos: List<Video>,
    @SerializedName("video_links")
    override val videoLinks: List<VideoLink>,
    val attachments: List<Attachment>,
    val links: List<Link>,
    @SerializedName("terms_and_conditions")
    override val termsAndConditionsAttachments: List<Attachment>,
    @SerializedName("terms_and_conditions_links")
    override val termsAndConditionsLinks: List<Link>,
    val symbols: List<Symbol>,
    val socialMedia: List<SocialMedia>,
    @SerializedName("dont_allow_shareholders")
    val dontAllowShareholders: Boolean
) : VideoDataExtractable, TermsAndConditionsExtractable {

    private var canAssignAsShareholder = false

    private fun setCanAssignAsShareholder(value: Boolean) {
        canAssignAsShareholder = value
    }

    // Computed from the user's relations; the stored flag is not consulted
    fun getCanAssignAsShareholder(): Boolean {
        // Eligibility needs the server flag off and none of four relations present; for example,
        // userGroup {FOLLOWER} with dontAllowShareholders false gives true, while adding
        // SHAREHOLDER_PENDING gives false.
        return !dontAllowShareholders &&
                !userGroup.contains(Relation.SHAREHOLDER) &&
                !userGroup.contains(Relation.SHAREHOLDER_TO_CONFIRM) &&
                !userGroup.contains(Relation.SHAREHOLDER_PENDING) &&
                !userGroup.contains(Relation.BLOCKED)
    }
    /**
     * Recomputed on each read, so it shows a setFollowed change at once.
     */
    val isFollowed get() = userGroup.contains(Relation.FOLLOWER)

    /**
     * Changes userGroup in place; adding FOLLOWER when present or removing it when absent leaves
     * the set unchanged.
     */
    fun setFollowed(followed: Boolean) {
        if (followed) {
            userGroup.add(Relation.FOLLOWER)
        } else {
            userGroup.remove(Relation.FOLLOWER)
        }
    }
}
