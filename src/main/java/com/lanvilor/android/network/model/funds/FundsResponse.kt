/*
 * Holds a Gson-parsed funds response: the JSON key "data" fills funds, next to its links and meta
 * objects.
 */
package com.lanvilor.android.network.model.funds

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class FundsResponse(

	@SerializedName("data")
	val funds: List<Fund>,

	@SerializedName("links")
	val links: Links,

	@SerializedName("meta")
	val meta: Meta

)
