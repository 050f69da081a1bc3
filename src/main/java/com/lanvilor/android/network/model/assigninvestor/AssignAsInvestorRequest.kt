/*
 * Carries personal and address details for an investor assignment; only fundId and startupId may
 * be null.
 */
package com.lanvilor.android.network.model.assigninvestor

data class AssignAsInvestorRequest(
    val fundId: Int?,
    val startupId: Int?,
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val birthDate: String,
    val address: String,
    val postCode: String,
    val city: String,
    val countryId: Int
)
