/*
 * Two-value choice, LOCAL or EVENT, for how event dates are displayed.
 */
package com.lanvilor.android.network.model.events

enum class EventDateDisplayType {
    LOCAL,
    EVENT
}
