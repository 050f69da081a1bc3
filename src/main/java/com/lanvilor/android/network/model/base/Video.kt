/*
 * A video record that Gson builds from JSON. video_img is its only nullable field, and unlike
 * Attachment it is not Parcelable.
 */
package com.lanvilor.android.network.model.base

import com.google.gson.annotations.SerializedName

data class Video(
    val id: Int,
    @SerializedName("original_name") val originalName: String,
    val url: String,
    @SerializedName("mime_type") val mimeType: String,
    @SerializedName("video_img") val videoImg: String?
)
