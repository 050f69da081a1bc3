/*
 * Continent as a numeric id and name; data-class equality compares both fields.
 */
package com.lanvilor.android.network.model.companies

data class Continent(
    val id: Int,
    val continentName: String
)
