/*
 * Holds an API error's message plus lists of error strings per key.
 */
package com.lanvilor.android.network.model.baseApiError

data class BaseApiError(
    val message: String?,
    val errors: Map<String, List<String>>
)
