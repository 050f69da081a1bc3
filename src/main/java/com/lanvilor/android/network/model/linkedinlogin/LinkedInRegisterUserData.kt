/*
 * Gathers the email and name for a LinkedIn registration, plus an optional linkedinRegister value
 * and an optional country.
 */
package com.lanvilor.android.network.model.linkedinlogin

import com.lanvilor.android.network.model.country.Country

data class LinkedInRegisterUserData(

    val email: String,
    val name: String,
    val linkedinRegister:String?,
    val country: Country?

)
