/*
 * Builds a WatchlistEventAdapter for an EventsFragment: the fragment fills two constructor slots,
 * and a lambda relays each value it receives to fragment.setDateDisplayType.
 */
package com.lanvilor.android.app.di.modules

import app.calendar.events.EventsFragment
import app.calendar.events.WatchlistEventAdapter

abstract class DateFragmentModule {
    companion object {
        @JvmStatic
        fun provideEventDatePresenter(fragment: EventsFragment): WatchlistEventAdapter {
            return WatchlistEventAdapter(
                fragment, fragment,
                { fragment.setDateDisplayType(it) })
        }
    }
}
