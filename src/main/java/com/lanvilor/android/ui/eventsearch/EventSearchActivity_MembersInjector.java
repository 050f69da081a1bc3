/*
 * Assigns a SearchResultsAdapter to EventSearchActivity's eventSearchRecyclerViewAdapter field
 * through the static injectPresenter. Calling injectMembers on an instance throws
 * UnsupportedOperationException.
 */
package com.lanvilor.android.ui.eventsearch;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventSearchActivity_MembersInjector implements MembersInjector<EventSearchActivity> {
  @Override
  public void injectMembers(EventSearchActivity instance) {
    // Injection goes through the static method only.
    throw new UnsupportedOperationException();
  }

  // The parameter named presenter actually carries the adapter.
  public static void injectPresenter(EventSearchActivity instance, SearchResultsAdapter presenter) {
    instance.eventSearchRecyclerViewAdapter = presenter;
  }
}
