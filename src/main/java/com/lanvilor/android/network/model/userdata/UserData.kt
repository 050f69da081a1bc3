/*
 * Account information parsed by Gson, plus three derived flags that decide which login-method
 * actions apply; each flag is computed only from manualLogin and linkedinLogin.
 */
package com.lanvilor.android.network.model.userdata

import com.google.gson.annotations.SerializedName
import com.lanvilor.android.network.model.relations.Relation

/**
 * Information about user account
 */
data class UserData(
    @SerializedName("name")
    val username: String,
    val email: String,
    /** Amount of relations assigned to user	 */
    @SerializedName("assigned_relations")
    val assignedRelations: Int,
    /** Amount of pending requests to administrator */
    val requests: Int,
    @SerializedName("user_groups")
    val userGroups: Set<Relation>,
    @SerializedName("manual_login")
    val manualLogin: Boolean,
    @SerializedName("linkedin_login")
    val linkedinLogin: Boolean,
) {
    /**
     * True only when manual login is on and LinkedIn login is off.
     */
    val canConnectWithLinkedin
        get() = !linkedinLogin && manualLogin

    /**
     * True only when both logins are on, for example manualLogin true and linkedinLogin true.
     */
    val canDisconnectLinkedin: Boolean
        get() = linkedinLogin && manualLogin

    /**
     * True only for accounts with LinkedIn login but no manual login.
     */
    val canSetPassword: Boolean
        get() = linkedinLogin && !manualLogin
}
