/*
 * Issuer kinds, each paired with its API string; from maps such a string back to a kind.
 */
package com.lanvilor.android.network.model

enum class IssuerType(val apiName: String) {
    COMPANY("company"), FUND("fund"), FUND_MANAGER("funds_manager"), STARTUP("startup");
    companion object {
        fun from(name: String): IssuerType? {
            // Matching is exact and case-sensitive, so "funds_manager" gives FUND_MANAGER while
            // any other spelling or case gives null.
            return when(name) {
                "startup" -> STARTUP
                "fund" -> FUND
                "company" -> COMPANY
                "funds_manager" -> FUND_MANAGER
                else -> null
            }
        }
    }
}
