/*
 * One request entry, reading JSON id as shareholderId and status as requestStatus.
 */
package com.lanvilor.android.network.model.requests

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.companies.Company
import com.lanvilor.android.network.model.country.Country

data class RequestTile(
    @SerializedName("id")
    val shareholderId: Long,
    val country: Country?,
    @SerializedName("status")
    var requestStatus: RequestStatus?,
    val company: Company?
)
