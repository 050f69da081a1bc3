/*
 * Plain pairing of an integer id with a name for one industry.
 */
package com.lanvilor.android.network.model.companies

data class Industry(
    val id: Int,
    val name: String
)
