/*
 * Economic sector as a name and numeric id; data-class equality compares both fields.
 */
package com.lanvilor.android.network.model.companies

data class EconomicSector(
    val name: String,
    val id: Int
)
