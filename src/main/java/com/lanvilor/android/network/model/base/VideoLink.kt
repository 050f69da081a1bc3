/*
 * Link's three fields plus a nullable video_img, filled by Gson and not Parcelable.
 */
package com.lanvilor.android.network.model.base

import com.google.gson.annotations.SerializedName

data class VideoLink(
    val name: String,
    val url: String,
    val type: String,
    @SerializedName("video_img") val videoImg: String?
)
