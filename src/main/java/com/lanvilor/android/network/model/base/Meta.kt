/*
 * Gson maps the last_page and is_following_all keys of a response onto these two fields.
 */
package com.lanvilor.android.network.model.base

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("last_page") val lastPage: Int,
    @SerializedName("is_following_all") val isFollowingAll: Boolean
)
