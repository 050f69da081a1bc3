/*
 * Supplies a SearchResultsAdapter for an EventSearchActivity. get() takes the activity from its
 * provider and delegates to EventSearchModule.provideEventSearchPresenter, keeping no state
 * besides that provider.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.eventsearch.EventSearchActivity;
import com.lanvilor.android.ui.eventsearch.SearchResultsAdapter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventSearchFactory implements Factory<SearchResultsAdapter> {
  private final Provider<EventSearchActivity> provider;

  public EventSearchFactory(Provider<EventSearchActivity> provider) {
    this.provider = provider;
  }

  @Override
  public SearchResultsAdapter get() {
    return provideEventSearch(provider.get());
  }

  public static EventSearchFactory create(Provider<EventSearchActivity> provider) {
    return new EventSearchFactory(provider);
  }

  public static SearchResultsAdapter provideEventSearch(EventSearchActivity instance) {
    SearchResultsAdapter adapter = EventSearchModule.provideEventSearchPresenter(instance);
    // A null adapter from the module throws a NullPointerException here, so injection sites never
    // receive null.
    dagger.internal.Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
