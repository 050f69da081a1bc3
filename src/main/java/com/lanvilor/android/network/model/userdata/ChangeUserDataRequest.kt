package com.lanvilor.android.network.model.userdata

// Marker interface for common superclass of {ChangeEmailRequest, ChangePasswordRequest, ChangeUsernameRequest}
interface ChangeUserDataRequest
