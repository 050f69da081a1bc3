/*
 * Extends publication info with the video and ad-hoc fields that news items expose.
 */
package com.lanvilor.android.network.model.news

import com.lanvilor.android.network.model.HasPublicationInfo

interface HasNewsInfo : HasPublicationInfo {
    val videoUrl: String?
    val videoImg: String?
    val hasVideos: Boolean
    val hasVideoLinks: Boolean
    val isAdHoc: Boolean
}
