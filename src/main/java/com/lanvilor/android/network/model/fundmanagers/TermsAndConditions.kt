/*
 * Pairs a display name with a URL for a terms and conditions document.
 */
package com.lanvilor.android.network.model.fundmanagers

data class TermsAndConditions(
    val name: String,
    val url: String
)
