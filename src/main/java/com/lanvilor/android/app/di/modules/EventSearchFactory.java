package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.eventsearch.EventSearchActivity;
import com.lanvilor.android.ui.eventsearch.SearchResultsAdapter;

import d.c.c_2;
import f.a.a_2;

public final class EventSearchFactory implements c_2<SearchResultsAdapter> {
  private final a_2<EventSearchActivity> provider;

  public EventSearchFactory(a_2<EventSearchActivity> provider) {
    this.provider = provider;
  }

  @Override
  public SearchResultsAdapter get() {
    // The activity is requested on every call, and the module is asked again each time.
    return provideEventSearch(provider.get());
  }

  public static EventSearchFactory create(a_2<EventSearchActivity> provider) {
    return new EventSearchFactory(provider);
  }

  public static SearchResultsAdapter provideEventSearch(EventSearchActivity instance) {
    // Though named for a presenter, this yields a SearchResultsAdapter.
    SearchResultsAdapter adapter = EventSearchModule.provideEventSearchPresenter(instance);
    // A null adapter is not allowed; the message passed here states that rule.
    d.c.f_2.a(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
