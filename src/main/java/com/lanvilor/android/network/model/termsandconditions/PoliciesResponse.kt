/*
 * Carries the policies response as one non-null message string.
 */
package com.lanvilor.android.network.model.termsandconditions

data class PoliciesResponse(val message: String)
