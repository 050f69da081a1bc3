/*
 * One relation row: the company or country the user relates to, its display fields, and the user's
 * role there.
 */
package com.lanvilor.android.network.model.relations

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields reflectively, so non-null fields such as name or industry can still hold null
 * when the JSON omits them.
 */
data class RelationTile(
    val id: Long,
    @SerializedName("related_id") val relatedId: Long,
    @SerializedName("related_type") val relatedType: RelationType?,
    @SerializedName("logo") val companyLogoUrl: String?,
    @SerializedName("name") val name: String,
    @SerializedName("main_stock_price") val companyMainStockPrice: String?,
    @SerializedName("industry") val companyIndustry: String,
    @SerializedName("user_group") val userGroup: Relation
)
