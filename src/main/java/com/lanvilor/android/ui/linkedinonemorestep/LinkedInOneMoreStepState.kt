/*
 * Defines every state the one-more-step screen's view model can emit; most are plain objects,
 * while CountriesData carries a country list and EmailOrUsernameInvalid carries an optional
 * message for an alert.
 */
package com.lanvilor.android.ui.linkedinonemorestep

import com.lanvilor.android.network.model.country.Country

sealed class LinkedInOneMoreStepState {

    object ShowLoading : LinkedInOneMoreStepState()
    object DismissLoading : LinkedInOneMoreStepState()
    object ShowError : LinkedInOneMoreStepState()

    data class CountriesData(val countries: List<Country>) : LinkedInOneMoreStepState()
    object SignUpSucceeded : LinkedInOneMoreStepState()
    object EmailInvalid : LinkedInOneMoreStepState()
    object UsernameInvalid : LinkedInOneMoreStepState()

    data class EmailOrUsernameInvalid(val errorMessage: String?) : LinkedInOneMoreStepState()

    object OpenInformation : LinkedInOneMoreStepState()

}
