/*
 * Writes a RelationTileAdapter and a PaginationScrollListener into a RelationsActivity's fields
 * from outside. The two static setters write separate fields and may run in any order, while
 * injectMembers throws UnsupportedOperationException.
 */
package com.lanvilor.android.ui.relations;

import app.main.PaginationScrollListener;

public final class RelationsActivityInjector implements dagger.MembersInjector<RelationsActivity> {
    @Override
    public void injectMembers(RelationsActivity instance) {
        // Injection goes through the static methods only.
        throw new UnsupportedOperationException();
    }

    public static void injectAdapter(RelationsActivity instance,
                                     RelationTileAdapter adapter) {
        // Replaces whatever adapter the field held; the value is stored as given.
        instance.relationsRecyclerViewAdapter = adapter;
    }

    /**
     * Assigns the pagination listener to loadMoreRecyclerListener.
     */
    public static void injectNavigator(RelationsActivity instance, PaginationScrollListener loadMoreListener) {
        instance.loadMoreRecyclerListener = loadMoreListener;
    }
}
