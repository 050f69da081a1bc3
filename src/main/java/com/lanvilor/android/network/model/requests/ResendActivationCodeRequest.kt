/*
 * Body identifying, by id, the shareholder whose activation code is resent.
 */
package com.lanvilor.android.network.model.requests

data class ResendActivationCodeRequest(
    val shareholderId: Long
)
