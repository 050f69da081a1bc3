/*
 * Gson model of a named, numbered group whose employee list is read from the "data" key.
 */
package com.lanvilor.android.network.model.companies

import com.google.gson.annotations.SerializedName

data class EmployeeGroup (
    val name: String,
    val id: Int,
    @SerializedName("data") val employees: List<Employee>
)
