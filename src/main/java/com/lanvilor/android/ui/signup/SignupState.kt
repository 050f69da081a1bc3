/*
 * Sealed set of states the signup screen can be in, pushed by the signup view model; the
 * data-carrying states hold the loaded countries or a server message.
 */
package com.lanvilor.android.ui.signup

import com.lanvilor.android.network.model.country.Country

sealed class SignupState {

    object Idle : SignupState()

    data class EmailOrUsernameInvalid(val message: String?) : SignupState()

    object EmailInvalid : SignupState()

    object NameInvalid : SignupState()

    data class CountriesData(val countries: List<Country>) : SignupState()

    object CountriesUnavailable : SignupState()

    object GeneralError : SignupState()

    object Loading : SignupState()
}
