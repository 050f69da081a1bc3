/*
 * Carries personal and address details for a shareholder assignment; every field, companyId
 * included, is non-null.
 */
package com.lanvilor.android.network.model.assignshareholder

data class AssignAsShareholderRequest(
    val companyId: Int,
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val birthDate: String,
    val address: String,
    val postCode: String,
    val city: String,
    val countryId: Int
)
