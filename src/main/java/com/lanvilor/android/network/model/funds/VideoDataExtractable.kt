/*
 * Lets any model with video and video-link lists expose one VideoData, taken from its first video
 * or, failing that, its first video link.
 */
package com.lanvilor.android.network.model.funds

import com.lanvilor.android.network.model.base.Video
import com.lanvilor.android.network.model.base.VideoLink

interface VideoDataExtractable {

    val videos: List<Video>
    val videoLinks: List<VideoLink>

    /**
     * Built anew on each read, and null when both lists are empty.
     */
    val videoData: VideoData?
        get() = when {
            // Videos come first: if both lists have entries, the first video wins and isVideoLink
            // is false.
            videos.isNotEmpty() -> {
                val video = videos.first()

                VideoData(
                    video.url,
                    video.videoImg,
                    false
                )
            }
            videoLinks.isNotEmpty() -> {
                val videoLink = videoLinks.first()

                VideoData(
                    videoLink.url,
                    videoLink.videoImg,
                    true
                )
            }
            else -> null
        }

}
