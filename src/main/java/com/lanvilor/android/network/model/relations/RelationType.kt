/*
 * Kind of entity a relation points to, read from "company" or "country".
 */
package com.lanvilor.android.network.model.relations

import com.google.gson.annotations.SerializedName

enum class RelationType {
    @SerializedName("company")
    COMPANY,
    @SerializedName("country")
    COUNTRY
}
