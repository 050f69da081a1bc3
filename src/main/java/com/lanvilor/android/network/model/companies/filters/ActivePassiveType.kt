/*
 * Enum with two constants, ACTIVE and PASSIVE, for a two-way choice.
 */
package com.lanvilor.android.network.model.companies.filters

enum class ActivePassiveType {
    ACTIVE,
    PASSIVE
}
