/*
 * Models a project record whose Gson SerializedName keys map snake_case JSON, such as
 * entitiable_id, onto issuer-named properties. Computed getters fulfil HasProjectInfo, working out
 * the issuer type and the leading video from the stored fields on every read.
 */
package com.lanvilor.android.network.model.project

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.base.Video
import com.lanvilor.android.network.model.base.VideoLink
import com.lanvilor.android.network.model.relations.Relation

data class Project(
        val id: Int,
        @SerializedName("entitiable_id")
        override val issuerId: Int,
        @SerializedName("entitiable_name")
        override val issuerName: String,
        @SerializedName("entitiable_type")
        val issuerStringType: String,
        @SerializedName("logo_url")
        override val logoUrl: String,

        override val title: String,
        override val description: String,
        val files: List<Attachment>,
        val videos: List<Video>,
        val images: List<Attachment>,
        val links: List<Link>,
        @SerializedName("video_links")
        val videoLinks: List<VideoLink>,

        @SerializedName("publish_at")
        override val publishAt: Long,
        @SerializedName("user_group")
        override val userGroup: Set<Relation>,
        @SerializedName("frontend_app_url")
        val frontendAppUrl: String
) : HasProjectInfo {
    /**
     * Recomputed from the raw type string each time it is read, and the result may be null.
     */
    override val issuerType: IssuerType?
        get() = IssuerType.from(issuerStringType)

    /**
     * Uploaded videos take priority over links: with one video and two links, the video's URL is
     * returned. The result is null only when both lists are empty.
     */
    override val videoUrl: String?
        get() = when {
            videos.isNotEmpty() -> videos[0].url
            videoLinks.isNotEmpty() -> videoLinks[0].url
            else -> null
        }

    /**
     * Uses the same order as videoUrl, so the URL and the image always come from the same item.
     */
    override val videoImg: String?
        get() = when {
            videos.isNotEmpty() -> videos[0].videoImg
            videoLinks.isNotEmpty() -> videoLinks[0].videoImg
            else -> null
        }

    override val hasVideos: Boolean
        get() = videos.isNotEmpty()

    /**
     * Separate from hasVideos: a project with only video links reports false there and true here.
     */
    override val hasVideoLinks: Boolean
        get() = videoLinks.isNotEmpty()
}
