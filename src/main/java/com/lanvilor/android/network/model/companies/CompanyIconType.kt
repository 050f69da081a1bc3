/*
 * Names the icon kinds for company details, from address to terms and conditions.
 */
package com.lanvilor.android.network.model.companies

enum class CompanyIconType {
    Address,
    Phone,
    Email,
    Website,
    Attachment,
    TermsAndConditions
}
