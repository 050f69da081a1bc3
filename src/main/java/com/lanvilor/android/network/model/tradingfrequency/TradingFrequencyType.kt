/*
 * Lists four trading frequencies and gives each a fixed numeric id and an English title.
 */
package com.lanvilor.android.network.model.tradingfrequency

enum class TradingFrequencyType {

    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY;

    /**
     * Ids 0 to 3 are fixed here, so they equal ordinal only while the declaration order stays
     * unchanged.
     */
    fun getId(): Int =
        when (this) {
            DAILY -> 0
            WEEKLY -> 1
            MONTHLY -> 2
            YEARLY -> 3
        }

    fun getTitle(): String =
        when (this) {
            DAILY -> "Daily"
            WEEKLY -> "Weekly"
            MONTHLY -> "Monthly"
            YEARLY -> "Yearly"
        }

}
