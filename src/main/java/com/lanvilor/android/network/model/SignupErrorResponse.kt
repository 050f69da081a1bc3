/*
 * Signup error body holding a message and an optional map from string keys to string arrays.
 */
package com.lanvilor.android.network.model

import java.util.HashMap

data class SignupErrorResponse(
    val message: String,
    val errors: HashMap<String, Array<String>>?
)
