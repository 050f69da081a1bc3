/*
 * Wraps the single token string that a LinkedIn auth request carries.
 */
package com.lanvilor.android.network.model.linkedinlogin

data class LinkedInAuthRequest(

		val token: String

)
