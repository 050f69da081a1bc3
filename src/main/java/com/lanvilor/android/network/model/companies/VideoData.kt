/*
 * Holds one video URL, an optional image URL, and whether it came from a link.
 */
package com.lanvilor.android.network.model.companies

data class VideoData(
        val videoUrl: String,
        val videoImageUrl: String?,
        val isVideoLink : Boolean

)
