/*
 * Reply to an activation, carrying an optional message that may be null.
 */
package com.lanvilor.android.network.model.requests

data class ActivateRequestResponse(
    val message: String? = null
)
