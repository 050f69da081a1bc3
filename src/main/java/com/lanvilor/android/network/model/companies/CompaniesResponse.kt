/*
 * Company list parsed by Gson: the JSON data array becomes companies, held alongside the links and
 * meta objects.
 */
package com.lanvilor.android.network.model.companies

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class CompaniesResponse(
    @SerializedName("data") val companies: List<Company>,
    @SerializedName("links") val links: Links,
    @SerializedName("meta") val meta: Meta
)
