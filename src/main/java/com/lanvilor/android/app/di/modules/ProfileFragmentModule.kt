/*
 * Creates a WatchlistAdapter for a WatchlistFragment: the fragment fills three constructor slots,
 * and a lambda relays each date display type value to it.
 */
package com.lanvilor.android.app.di.modules

import app.di.watchlist.WatchlistAdapter
import app.di.watchlist.WatchlistFragment

abstract class ProfileFragmentModule {
    companion object {
        @JvmStatic
        fun provideProfilePresenter(fragment: WatchlistFragment): WatchlistAdapter {
            return WatchlistAdapter(
                fragment, fragment, fragment,
                { fragment.setDateDisplayType(it) })
        }
    }
}
