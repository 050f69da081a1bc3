/*
 * Company and shareholder details passed to the activation screen as a Serializable intent extra.
 */
package com.lanvilor.android.ui.activaterequest

import java.io.Serializable

data class ActivateRequestData(
    val companyId: Int,
    val companyLogoUrl: String?,
    val companyName: String,
    val companyIndustry: String?,
    val shareholderId: Long
) : Serializable
