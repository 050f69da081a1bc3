package com.lanvilor.android.ui.relations;

import app.main.PaginationScrollListener;

public final class RelationsActivityInjector implements dagger.MembersInjector<RelationsActivity> {
    /**
     * Assigns the adapter straight into the activity's field.
     */
    public static void injectAdapter(RelationsActivity instance,
                                     RelationTileAdapter adapter) {
        instance.relationsRecyclerViewAdapter = adapter;
    }

    /**
     * Assigns the pagination listener to loadMoreListener.
     */
    public static void injectNavigator(RelationsActivity instance, PaginationScrollListener loadMoreListener) {
        instance.loadMoreListener = loadMoreListener;
    }
}
