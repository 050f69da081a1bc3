/*
 * Creates a RequestTilesAdapter for a RequestsActivity, passing the activity as its only
 * constructor argument; each call makes a new adapter.
 */
package com.lanvilor.android.app.di.modules

import com.lanvilor.android.ui.requests.RequestTilesAdapter
import com.lanvilor.android.ui.requests.RequestsActivity

abstract class RequestsModule {
    companion object {
        @JvmStatic
        fun provideRequestsPresenter(activity: RequestsActivity): RequestTilesAdapter {
            return RequestTilesAdapter(activity)
        }
    }
}
