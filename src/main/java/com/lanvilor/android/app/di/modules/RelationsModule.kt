/*
 * Creates a RelationTileAdapter for a RelationsActivity, handing the activity to the adapter's
 * constructor; each call makes a new adapter.
 */
package com.lanvilor.android.app.di.modules

import com.lanvilor.android.ui.relations.RelationTileAdapter
import com.lanvilor.android.ui.relations.RelationsActivity

abstract class RelationsModule {
    companion object {
        @JvmStatic
        fun provideRelationsPresenter(activity: RelationsActivity): RelationTileAdapter {
            return RelationTileAdapter(activity)
        }
    }
}
