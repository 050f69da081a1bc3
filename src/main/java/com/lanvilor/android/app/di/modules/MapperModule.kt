/*
 * provideEmptyState returns a new ChartAdapter on each call.
 */
package com.lanvilor.android.app.di.modules

import app.company.chart.ChartAdapter

abstract class MapperModule {
    companion object {

        @JvmStatic
        fun provideEmptyState() = ChartAdapter()
    }
}
