/*
 * Turns a Relation into a display label by picking one string resource per constant and resolving
 * it through the given Context; Java code calls it as RelationKt.relationName(relation, context).
 */
@file:JvmName("RelationKt")

package com.lanvilor.android.network.model.relations

import android.content.Context

import com.lanvilor.android.R

fun Relation.relationName(context: Context) : String {
    // The when is used as a value, so it must cover every Relation; adding a constant without a
    // branch here stops compilation.
    val relationStringId = when (this) {
        Relation.GLOBAL_ADMIN -> R.string.relations_global_admin_name
        Relation.DOMESTIC_ADMIN -> R.string.relations_domestic_admin_name
        Relation.PRIMARY_ADMIN -> R.string.relations_primary_admin_name
        Relation.SECONDARY_ADMIN -> R.string.relations_secondary_admin_name
        Relation.EDITOR -> R.string.relations_editor_name
        Relation.VIP -> R.string.relations_vip_name
        Relation.MEMBER -> R.string.relations_member_name
        Relation.SHAREHOLDER -> R.string.relations_shareholder_name
        Relation.FOLLOWER -> R.string.relations_follower_name
        Relation.BLOCKED -> R.string.relations_blocked_name
        Relation.SHAREHOLDER_PENDING -> R.string.relations_shareholder_pending_name
        Relation.SHAREHOLDER_TO_CONFIRM -> R.string.relations_shareholder_to_confirm_name
        Relation.INVESTOR -> R.string.relations_investor_name
        Relation.INVESTOR_PENDING -> R.string.relations_investor_pending_name
        Relation.INVESTOR_TO_CONFIRM -> R.string.relations_investor_to_confirm_name
    }
    // The text comes from the Context's current resources, so the label follows the device locale.
    return context.getString(relationStringId)
}
