/*
 * Creates the EventLocationSearchAdapter for an EventLocationSearchActivity, handing the activity
 * itself to the adapter's constructor, so the adapter is tied to that activity instance.
 */
package com.lanvilor.android.app.di.modules

import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchActivity
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchAdapter

abstract class EventLocationSearchModule {
    companion object {
        @JvmStatic
        fun provideEventLocationSearchPresenter(activity: EventLocationSearchActivity): EventLocationSearchAdapter {
            return EventLocationSearchAdapter(activity)
        }
    }
}
