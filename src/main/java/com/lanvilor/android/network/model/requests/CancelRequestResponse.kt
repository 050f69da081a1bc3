/*
 * Reply to a cancellation, carrying a message declared non-null in Kotlin.
 */
package com.lanvilor.android.network.model.requests

data class CancelRequestResponse(
    val message: String
)
