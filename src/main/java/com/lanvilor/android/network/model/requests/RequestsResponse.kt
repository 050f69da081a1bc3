/*
 * A list of request tiles returned with its Links and Meta objects.
 */
package com.lanvilor.android.network.model.requests

import com.lanvilor.android.network.model.base.Links
import com.lanvilor.android.network.model.base.Meta

data class RequestsResponse(
    val data: List<RequestTile>,
    val links: Links,
    val meta: Meta
)
