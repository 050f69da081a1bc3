/*
 * Models one news item as Gson decodes it, mapping snake_case JSON keys onto fields and
 * implementing HasNewsInfo. Its video members are not stored but recomputed on each access from
 * the videos and videoLinks lists, and the issuer type is parsed from its raw string every time.
 */
package com.lanvilor.android.network.model.news

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.base.Video
import com.lanvilor.android.network.model.base.VideoLink
import com.lanvilor.android.network.model.relations.Relation

data class News(
    val id: Int,
    @SerializedName("entitiable_id") override val issuerId: Int,
    @SerializedName("entitiable_name") override val issuerName: String,
    @SerializedName("entitiable_type") val issuerStringType: String,
    @SerializedName("logo_url") override val logoUrl: String,
    override val title: String,
    override val description: String,
    val files: List<Attachment>,
    val videos: List<Video>,
    val images: List<Attachment>,
    val links: List<Link>,
    @SerializedName("video_links") val videoLinks: List<VideoLink>,
    @SerializedName("publish_at") override val publishAt: Long,
    @SerializedName("is_ad_hoc") override val isAdHoc: Boolean,
    @SerializedName("user_group") override val userGroup: Set<Relation>,
    @SerializedName("frontend_app_url") val frontendAppUrl: String
) : HasNewsInfo {

    override val hasVideoLinks: Boolean
        get() = videoLinks.isNotEmpty()

    override val hasVideos: Boolean
        get() = videos.isNotEmpty()

    /**
     * The result type is nullable, so callers must handle a missing issuer type.
     */
    override val issuerType: IssuerType?
        get() = IssuerType.from(issuerStringType)

    // Uploaded videos take precedence over linked videos
    override val videoUrl: String?
        get() = when {
            // Only the first element of either list is used; for example, no uploads and two links
            // yields the first link's URL.
            videos.isNotEmpty() -> videos[0].url
            videoLinks.isNotEmpty() -> videoLinks[0].url
            else -> null
        }

    override val videoImg: String?
        get() = when {
            // Uses the same order as videoUrl, so the thumbnail belongs to the same item whose URL
            // is returned.
            videos.isNotEmpty() -> videos[0].videoImg
            videoLinks.isNotEmpty() -> videoLinks[0].videoImg
            else -> null
        }

}
