/*
 * Country record that points to its continent by id and an optional nested continent object.
 */
package com.lanvilor.android.network.model.country

import com.lanvilor.android.network.model.companies.Continent

data class Country(
    val id: Int,
    val countryName: String,
    val continentId: Int,
    val linkedinCode: String,
    val continent: Continent?
)
