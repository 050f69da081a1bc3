/*
 * The events the assign-shareholder view model pushes to its screen, covering country loading,
 * progress, success and failures.
 */
package com.lanvilor.android.ui.assignshareholder

import com.lanvilor.android.network.model.country.Country

sealed class AssignShareholderEvent {
    object CountriesUnavailable : AssignShareholderEvent()
    object AssignSuccess : AssignShareholderEvent()
    data class CountriesData(val countries: List<Country>) : AssignShareholderEvent()
    object Loading : AssignShareholderEvent()
    object GenericError : AssignShareholderEvent()
    /**
     * The view model always sends a non-null message here, and it is empty when the error body
     * names no fields.
     */
    data class ValidationError(val message: String?) : AssignShareholderEvent()
}
