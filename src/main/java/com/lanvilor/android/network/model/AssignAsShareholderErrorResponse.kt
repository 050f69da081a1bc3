/*
 * Error body holding a message and an optional map from string keys to string lists.
 */
package com.lanvilor.android.network.model

import java.util.HashMap

data class AssignAsShareholderErrorResponse(val message: String, val errors: HashMap<String, List<String>>?)
