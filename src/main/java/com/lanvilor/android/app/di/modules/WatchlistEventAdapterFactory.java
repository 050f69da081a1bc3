package com.lanvilor.android.app.di.modules;

import app.calendar.events.EventsFragment;
import app.calendar.events.WatchlistEventAdapter;

import d.c.c_2;
import f.a.a_2;

public final class WatchlistEventAdapterFactory implements c_2<WatchlistEventAdapter> {
  private final a_2<EventsFragment> provider;

  public WatchlistEventAdapterFactory(a_2<EventsFragment> provider) {
    this.provider = provider;
  }

  @Override
  public WatchlistEventAdapter get() {
    // The fragment is requested on every call, and the module is asked again each time.
    return provideWatchlistEventAdapter(provider.get());
  }

  public static WatchlistEventAdapterFactory create(a_2<EventsFragment> provider) {
    return new WatchlistEventAdapterFactory(provider);
  }

  public static WatchlistEventAdapter provideWatchlistEventAdapter(EventsFragment instance) {
    // Though named for a date presenter, this yields a WatchlistEventAdapter.
    WatchlistEventAdapter adapter = DateFragmentModule.provideEventDatePresenter(instance);
    // A null adapter is not allowed; the message passed here states that rule.
    d.c.f_2.a(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
