/*
 * Reply to a registration request, carrying only a message string.
 */
package com.lanvilor.android.network.model.register

data class RegistrationResponse(
    val message: String,
)
