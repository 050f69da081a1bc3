/*
 * Request body that pairs a company id with an activation code.
 */
package com.lanvilor.android.network.model.requests

data class ActivateRequest(
    val companyId: Int,
    val code: String
)
