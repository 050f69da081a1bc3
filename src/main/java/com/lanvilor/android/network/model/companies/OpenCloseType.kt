/*
 * Two-valued enum giving the open and close states as named constants.
 */
package com.lanvilor.android.network.model.companies

enum class OpenCloseType {
	OPEN, CLOSE
}
