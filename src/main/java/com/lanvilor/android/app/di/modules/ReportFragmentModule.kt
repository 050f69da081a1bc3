/*
 * Creates a WatchlistAdapter for a CompanyNewsFragment and, unlike the other WatchlistAdapter
 * factories, passes an empty lambda as the last argument.
 */
package com.lanvilor.android.app.di.modules

import app.company.news.CompanyNewsFragment
import app.di.watchlist.WatchlistAdapter

abstract class ReportFragmentModule {
    companion object {
        @JvmStatic
        fun provideReportPresenter(fragment: CompanyNewsFragment): WatchlistAdapter {
            // Date display type changes are ignored here
            return WatchlistAdapter(fragment, fragment, fragment, {})
        }
    }
}
