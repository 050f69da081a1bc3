/*
 * Extends publication info with a leading video's URL, image and video-presence flags.
 */
package com.lanvilor.android.network.model.project

import com.lanvilor.android.network.model.HasPublicationInfo

interface HasProjectInfo : HasPublicationInfo {
    val videoUrl: String?
    val videoImg: String?
    val hasVideos: Boolean
    val hasVideoLinks: Boolean
}
