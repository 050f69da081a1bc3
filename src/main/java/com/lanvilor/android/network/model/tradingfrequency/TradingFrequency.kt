/*
 * Pairs a numeric id with one of the four trading frequency types.
 */
package com.lanvilor.android.network.model.tradingfrequency

data class TradingFrequency(val id: Int,
                            val tradingFrequencyType: TradingFrequencyType)
