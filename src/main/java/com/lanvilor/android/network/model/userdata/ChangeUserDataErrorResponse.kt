/*
 * Error body for a user data change, with an optional message and optional field errors.
 */
package com.lanvilor.android.network.model.userdata

data class ChangeUserDataErrorResponse(val message: String?,
                                       val errors: ChangeUserDataErrorType?)
