package com.lanvilor.android.ui.requests;

import app.main.PaginationScrollListener;

public final class RequestsActivityInjector implements dagger.MembersInjector<RequestsActivity> {
    @Override
    public void injectMembers(RequestsActivity instance) {
        // Injection goes through the static methods only.
        throw new UnsupportedOperationException();
    }

    /**
     * Assigns the adapter straight into the activity's requestsRecyclerViewAdapter field.
     */
    public static void injectAdapter(RequestsActivity instance,
                                     RequestTilesAdapter adapter) {
        instance.requestsRecyclerViewAdapter = adapter;
    }

    /**
     * Assigns the pagination listener to loadMoreRecyclerListener.
     */
    public static void injectNavigator(RequestsActivity instance, PaginationScrollListener loadMoreListener) {
        instance.loadMoreRecyclerListener = loadMoreListener;
    }
}
