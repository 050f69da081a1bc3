package com.lanvilor.android.ui.requests;

import app.main.PaginationScrollListener;

public final class RequestsActivityInjector implements dagger.MembersInjector<RequestsActivity> {
    /**
     * Assigns the adapter straight into the activity's requestsAdapter field.
     */
    public static void injectAdapter(RequestsActivity instance,
                                     RequestTilesAdapter adapter) {
        instance.requestsAdapter = adapter;
    }

    /**
     * Assigns the pagination listener to loadMoreListener.
     */
    public static void injectNavigator(RequestsActivity instance, PaginationScrollListener loadMoreListener) {
        instance.loadMoreListener = loadMoreListener;
    }
}
