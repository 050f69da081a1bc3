/*
 * Parcelable employer type that passes its company id up to EmployerType.
 */
package app.company.employee.list

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CompanyEmployerType(
    val companyId: Int
) : EmployerType(companyId)
