/*
 * Lists the user-group roles the server can report for a relation, each tied to the JSON text Gson
 * reads and writes.
 */
package com.lanvilor.android.network.model.relations

import com.google.gson.annotations.SerializedName

/**
 * Each constant's serverName repeats its SerializedName text exactly, but Gson reads only the
 * annotation, so keep the two in step when adding or renaming a role.
 */
enum class Relation(val serverName: String) {
    @SerializedName("global_admin")
    GLOBAL_ADMIN("global_admin"),
    @SerializedName("domestic_admin")
    DOMESTIC_ADMIN("domestic_admin"),
    @SerializedName("primary_admin")
    PRIMARY_ADMIN("primary_admin"),
    @SerializedName("secondary_admin")
    SECONDARY_ADMIN("secondary_admin"),
    @SerializedName("editor")
    EDITOR("editor"),
    @SerializedName("vip")
    VIP("vip"),
    @SerializedName("investor")
    INVESTOR("investor"),
    @SerializedName("member")
    MEMBER("member"),
    @SerializedName("shareholder")
    SHAREHOLDER("shareholder"),
    @SerializedName("follower")
    FOLLOWER("follower"),
    @SerializedName("blocked")
    BLOCKED("blocked"),
    /**
     * The _TO_CONFIRM and _PENDING forms are separate constants, so code that matches INVESTOR or
     * SHAREHOLDER does not match them.
     */
    @SerializedName("investor_to_confirm")
    INVESTOR_TO_CONFIRM("investor_to_confirm"),
    @SerializedName("investor_pending")
    INVESTOR_PENDING("investor_pending"),
    @SerializedName("shareholder_to_confirm")
    SHAREHOLDER_TO_CONFIRM("shareholder_to_confirm"),
    @SerializedName("shareholder_pending")
    SHAREHOLDER_PENDING("shareholder_pending");
}
