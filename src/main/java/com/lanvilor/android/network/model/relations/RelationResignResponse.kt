/*
 * Server reply to a resign request, carrying only a message string.
 */
package com.lanvilor.android.network.model.relations

data class RelationResignResponse(val message : String)
