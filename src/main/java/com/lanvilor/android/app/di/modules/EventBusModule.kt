/*
 * Returns a new, empty Groupie GroupAdapter typed to GroupieViewHolder, created on every call.
 */
package com.lanvilor.android.app.di.modules

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

abstract class EventBusModule {
    companion object {
        @JvmStatic
        fun provideEventBus(): GroupAdapter<GroupieViewHolder> {
            return GroupAdapter()
        }
    }
}
