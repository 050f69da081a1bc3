/*
 * Sign-up request body; name and email are required, while password, its confirmation and
 * linkedInRegister may be null.
 */
package com.lanvilor.android.network.model.register

data class RegistrationRequest(
    val name: String,
    val email: String,
    val password: String?,
    val passwordConfirmation: String?,
    val linkedInRegister: String?,
    val countryId: Int,
    val acceptTerms: Boolean,
)
