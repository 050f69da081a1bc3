/*
 * The relations list from the server: tiles under "data", plus shared Links and Meta objects under
 * "links" and "meta".
 */
package com.lanvilor.android.network.model.relations

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class RelationsResponse(@SerializedName("data") val data: List<RelationTile>,
                             @SerializedName("links") val links: Links,
                             @SerializedName("meta") val meta: Meta)
