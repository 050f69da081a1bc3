/*
 * Request body naming the relation to resign from, sent as JSON field "id".
 */
package com.lanvilor.android.network.model.relations

import com.google.gson.annotations.SerializedName

data class RelationResignRequest(@SerializedName("id") val relationId: Long)
