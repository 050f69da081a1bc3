/*
 * Request body for registering through LinkedIn; unlike RegistrationRequest, email may be null.
 */
package com.lanvilor.android.network.model.register

data class LinkedInRegistrationRequest(
    val name: String,
    val linkedinRegister: String?,
    val email: String?,
    val countryId: Int,
    val acceptTerms: Boolean,
)
