/*
 * Wraps a single title string in its own type with value equality.
 */
package com.lanvilor.android.network.model.companies

data class EmployeeHeader(
    val title: String
)
