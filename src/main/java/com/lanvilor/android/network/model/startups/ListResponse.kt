/*
 * Generic Gson model for a list reply: the JSON "data" array fills items, alongside "links" and
 * "meta" objects.
 */
package com.lanvilor.android.network.model.startups

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class ListResponse<ItemType>(
    @SerializedName("data")
    val items: List<ItemType>,
    @SerializedName("links")
    val links: Links,
    @SerializedName("meta")
    val meta: Meta
)
