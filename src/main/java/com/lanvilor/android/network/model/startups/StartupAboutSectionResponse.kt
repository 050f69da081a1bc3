/*
 * Holds a startup's about-section payload as Gson deserializes it, with SerializedName mapping
 * snake_case keys and the "adress" key onto properties. It supplies InvestorBasicInfo through
 * name, logo, background and a derived sector. Follow state and shareholder eligibility both read
 * the mutable userGroup set, so changes made through isFollowed show up in later reads of either.
 */
package com.lanvilor.android.network.model.startups

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.companies.Industry
import com.lanvilor.android.network.model.companies.SocialMedia
import com.lanvilor.android.network.model.companies.Symbol
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.network.model.funds.Currency
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.network.model.startups.filters.StartupCategory
import com.lanvilor.android.ui.assigninvestor.InvestorBasicInfo

/**
 * As a data class, equals and hashCode include userGroup, so changing isFollowed also changes
 * equality and hash.
 */
data class StartupAboutSectionResponse(
    val id: Int,
    override val name: String,
    val title: String,
    val description: String,
    @SerializedName("available_tabs") val availableTabs: StartupDetailsAvailableTabs,
    val phone: String,
    val email: String,
    val website: String,
    @SerializedName("adress") val address: String,
    val longitude: Double,
    val latitude: Double,
    val country: Country,
    val industry: Industry,
    @SerializedName("user_group") val userGroup: MutableSet<Relation>,
    override val logo: String,
    override val background: String?,
    val attachments: List<Attachment>,
    val links: List<Link>,
    val symbols: List<Symbol>,
    val socialMedia: List<SocialMedia>,
    @SerializedName("raised_amount") val raisedAmount: Double,
    @SerializedName("startup_categories") val startupCategories: List<StartupCategory>,
    val currency: Currency,
    @SerializedName("dont_allow_shareholders") val dontAllowShareholders: Boolean
): InvestorBasicInfo {

    /**
     * Takes the first category's name, or an empty string when there are no categories; for
     * categories [A, B] the result is A's name.
     */
    override val sector: String
        get() = startupCategories.firstOrNull()?.name ?: ""

    /**
     * Has no stored state of its own: it reads and writes whether FOLLOWER is in userGroup.
     */
    var isFollowed: Boolean
        get() = userGroup.contains(Relation.FOLLOWER)
        set(value) {
            // Because userGroup is a set, setting true twice keeps a single FOLLOWER entry, and
            // setting false when FOLLOWER is absent does nothing.
            if (value) {
                userGroup.add(Relation.FOLLOWER)
            } else {
                userGroup.remove(Relation.FOLLOWER)
            }
        }

    // Computed from the current relations; the stored value is never read
    var canAssignAsShareholder: Boolean = false
        get() {
            // With dontAllowShareholders false and userGroup {FOLLOWER}, this is true; adding
            // SHAREHOLDER_PENDING makes it false.
            return !dontAllowShareholders && !userGroup.contains(Relation.SHAREHOLDER) &&
                    !userGroup.contains(Relation.SHAREHOLDER_TO_CONFIRM) &&
                    !userGroup.contains(Relation.SHAREHOLDER_PENDING) &&
                    !userGroup.contains(Relation.BLOCKED)
        }
        /**
         * Code outside the class cannot assign this property.
         */
        private set

}
