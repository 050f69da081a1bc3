package com.lanvilor.android.network.model.companies

import com.lanvilor.android.network.model.base.Video
import com.lanvilor.android.network.model.base.VideoLink

interface VideoDataExtractable {
    // Prefers the first uploaded video, then the first video link
    fun getVideoData() : VideoData? =
        if (getVideos().isNotEmpty()) {
            // getVideos() is called twice here, so it must return the same list both times, or
            // first() can throw.
            getVideos().first().run {
                VideoData(url, videoImg, false)
            }
        } else if (getVideoLinks().isNotEmpty()) {
            getVideoLinks().first().run {
                VideoData(url, videoImg, true)
            }
        } else null

    /**
     * When both lists are empty, getVideoData returns null.
     */
    fun getVideos(): List<Video>
    fun getVideoLinks(): List<VideoLink>

}
