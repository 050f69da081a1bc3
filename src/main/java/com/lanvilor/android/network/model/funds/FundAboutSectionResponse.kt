/*
 * Holds a fund's about section as parsed by Gson, and serves it through the video,
 * terms-and-conditions and investor-info interfaces. Several properties are derived rather than
 * stored: the `userGroup` relation set feeds both `canAssignAsInvestor` and `isFollowed`, and
 * `isFollowed`'s setter changes that set in place, so every reader of this object sees the new
 * follow state.
 */
package com.lanvilor.android.network.model.funds

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.base.Video
import com.lanvilor.android.network.model.base.VideoLink
import com.lanvilor.android.network.model.companies.SocialMedia
import com.lanvilor.android.network.model.companies.Symbol
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.network.model.fundmanagers.TermsAndConditionsExtractable
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.assigninvestor.InvestorBasicInfo

/**
 * As a data class, `equals` and `hashCode` include the mutable `userGroup`, so toggling
 * `isFollowed` changes both.
 */
data class FundAboutSectionResponse(
    val id: Int,
    @SerializedName("funds_manager_id") val fundManagerId: Int,
    override val name: String,
    val title: String,
    val description: String,
    @SerializedName("management_fee") val managementFee: String,
    @SerializedName("performance_fee") val performanceFee: String,
    val duration: Int,
    @SerializedName("trading_frequency") val tradingFrequency: String?,
    val currency: Currency,
    @SerializedName("fund_types") val assetClasses: List<AssetClass>,
    @SerializedName("available_tabs") val availableTabs: FundDetailsAvailableTabs,
    val country: Country,
    @SerializedName("user_group") val userGroup: MutableSet<Relation>,
    override val logo: String,
    override val background: String?,
    override val videos: List<Video>,
    @SerializedName("se_symbols") val symbols: List<Symbol>,
    @SerializedName("terms_and_conditions") override val termsAndConditionsAttachments: List<Attachment>,
    @SerializedName("terms_and_conditions_links") override val termsAndConditionsLinks: List<Link>,
    @SerializedName("video_links") override val videoLinks: List<VideoLink>,
    val attachments: List<Attachment>,
    val links: List<Link>,
    val socialMedia: List<SocialMedia>,
    @SerializedName("open_closed") val openClosed: String
) : VideoDataExtractable, TermsAndConditionsExtractable, InvestorBasicInfo {
    // Derived from the user's relations; the stored value is never read
    var canAssignAsInvestor: Boolean = false
        get() = !userGroup.contains(Relation.INVESTOR)
                && !userGroup.contains(Relation.INVESTOR_TO_CONFIRM)
                && !userGroup.contains(Relation.INVESTOR_PENDING)
                && !userGroup.contains(Relation.BLOCKED)
        /**
         * The getter ignores the backing field, so only `userGroup` decides the result: {FOLLOWER}
         * gives true, while {FOLLOWER, INVESTOR_PENDING} gives false.
         */
        private set
    /**
     * Uses the first asset class name, and an empty list gives "" rather than null; for example,
     * [Equity, Bonds] gives "Equity".
     */
    override val sector: String
        get() = assetClasses.firstOrNull()?.name ?: ""
    /**
     * Has no backing field, because both accessors go straight to `userGroup`.
     */
    var isFollowed: Boolean
        get() = userGroup.contains(Relation.FOLLOWER)
        set(value) {
            // Set add and remove make repeated calls with the same value no-ops, so FOLLOWER is
            // never duplicated.
            if (value) userGroup.add(Relation.FOLLOWER) else userGroup.remove(Relation.FOLLOWER)
        }
}
