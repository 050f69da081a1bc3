/*
 * Selects which ApiServiceFacade call the view model makes for a request.
 */
package com.lanvilor.android.ui.changeuserdata

enum class ChangeUserDataType {
    EMAIL,
    USERNAME,
    CHANGE_PASSWORD,
    SET_PASSWORD
}
