/*
 * Creates a WatchlistAdapter wired to a CompanyEventsFragment.
 */
package com.lanvilor.android.app.di.modules

import app.company.events.CompanyEventsFragment
import app.di.watchlist.WatchlistAdapter

abstract class BasicFragmentModule {
    companion object {
        @JvmStatic
        fun provideBasicPresenter(fragment: CompanyEventsFragment): WatchlistAdapter {
            // The fragment fills the first three constructor slots, and the lambda forwards each
            // date display type value it receives to fragment.setDateDisplayType.
            return WatchlistAdapter(
                fragment, fragment, fragment,
                { fragment.setDateDisplayType(it) }
            )
        }
    }
}
