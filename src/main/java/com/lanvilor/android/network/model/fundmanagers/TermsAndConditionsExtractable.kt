/*
 * Lets a model expose its terms and conditions as a single name and URL pair, chosen from its
 * attachment list or its link list.
 */
package com.lanvilor.android.network.model.fundmanagers

import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link

interface TermsAndConditionsExtractable {

    val termsAndConditionsAttachments: List<Attachment>
    val termsAndConditionsLinks: List<Link>

    // Attachments take precedence over links; null when neither is present
    val termsAndConditions: TermsAndConditions? get() {
        return when {
            termsAndConditionsAttachments.isNotEmpty() -> {
                // Only the first entry of the chosen list is used, and an attachment gives its
                // original file name as the name.
                val conditions = termsAndConditionsAttachments.first()
                TermsAndConditions(conditions.originalName, conditions.url)
            }
            termsAndConditionsLinks.isNotEmpty() -> {
                val link = termsAndConditionsLinks.first()
                TermsAndConditions(link.name, link.url)
            }
            else -> null
        }
    }
}
