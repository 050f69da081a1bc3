/*
 * One social media link: a free-form type string paired with a URL that may be null.
 */
package com.lanvilor.android.network.model.companies

data class SocialMedia(
    val type: String,
    val url: String?
)
