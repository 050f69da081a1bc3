/*
 * Creates a SearchResultsAdapter for an EventSearchActivity, passing the activity as the adapter's
 * only constructor argument.
 */
package com.lanvilor.android.app.di.modules

import com.lanvilor.android.ui.eventsearch.EventSearchActivity
import com.lanvilor.android.ui.eventsearch.SearchResultsAdapter

abstract class EventSearchModule {
    companion object {
        @JvmStatic
        fun provideEventSearchPresenter(activity: EventSearchActivity): SearchResultsAdapter {
            return SearchResultsAdapter(activity)
        }
    }
}
