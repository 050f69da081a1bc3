package com.lanvilor.android.network.model.companies

import com.lanvilor.android.network.model.base.Video
import com.lanvilor.android.network.model.base.VideoLink

interface VideoDataExtractable {
    // Prefers the first uploaded video, then the first video link
    val videoData : VideoData? get() =
        if (videos.isNotEmpty()) {
            // videos is read twice here, so it must return the same list both times, or
            // first() can throw.
            videos.first().run {
                VideoData(url, videoImg, false)
            }
        } else if (videoLinks.isNotEmpty()) {
            videoLinks.first().run {
                VideoData(url, videoImg, true)
            }
        } else null

    /**
     * When both lists are empty, videoData is null.
     */
    val videos: List<Video>
    val videoLinks: List<VideoLink>

}
