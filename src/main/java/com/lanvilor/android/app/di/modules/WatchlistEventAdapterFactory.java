/*
 * Supplies a WatchlistEventAdapter for an EventsFragment. get() fetches the fragment from its
 * provider and passes it to DateFragmentModule.provideEventDatePresenter, returning the result
 * after a null check. Nothing is cached.
 */
package com.lanvilor.android.app.di.modules;

import app.calendar.events.EventsFragment;
import app.calendar.events.WatchlistEventAdapter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class WatchlistEventAdapterFactory implements Factory<WatchlistEventAdapter> {
  private final Provider<EventsFragment> provider;

  public WatchlistEventAdapterFactory(Provider<EventsFragment> provider) {
    this.provider = provider;
  }

  @Override
  public WatchlistEventAdapter get() {
    return provideWatchlistEventAdapter(provider.get());
  }

  public static WatchlistEventAdapterFactory create(Provider<EventsFragment> provider) {
    return new WatchlistEventAdapterFactory(provider);
  }

  public static WatchlistEventAdapter provideWatchlistEventAdapter(EventsFragment instance) {
    WatchlistEventAdapter adapter = DateFragmentModule.provideEventDatePresenter(instance);
    // A null adapter from the module throws a NullPointerException carrying this message.
    dagger.internal.Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
