/*
 * Wraps the reply to a shareholder assignment in one non-null message string.
 */
package com.lanvilor.android.network.model.assignshareholder

data class AssignAsShareholderResponse(
    val message: String,
)
