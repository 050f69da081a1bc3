/*
 * Carries one video's URL, an optional image URL, and whether it came from a video link.
 */
package com.lanvilor.android.network.model.funds

data class VideoData(

    val videoUrl: String,

    val videoImageUrl: String?,

    val isVideoLink: Boolean

)
