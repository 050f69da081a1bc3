/*
 * Carries a company or startup id as one serializable type with a shared value.
 */
package app.company.gallery

import java.io.Serializable

sealed class IssuerId(val value: Int) : Serializable {
    data class Company(val companyId: Int) : IssuerId(companyId)
    data class Startup(val startupId: Int) : IssuerId(startupId)
}
