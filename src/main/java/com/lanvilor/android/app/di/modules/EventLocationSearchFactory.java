/*
 * Supplies an EventLocationSearchAdapter built from an EventLocationSearchActivity. get() asks the
 * activity provider for the current instance and hands it to
 * EventLocationSearchModule.provideEventLocationSearchPresenter. The result is null-checked before
 * it is returned. Nothing is cached, so each get() yields whatever that module method produces.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchActivity;
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchAdapter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventLocationSearchFactory implements Factory<EventLocationSearchAdapter> {
  private final Provider<EventLocationSearchActivity> provider;

  public EventLocationSearchFactory(Provider<EventLocationSearchActivity> provider) {
    this.provider = provider;
  }

  @Override
  public EventLocationSearchAdapter get() {
    return provideEventLocationSearch(provider.get());
  }

  public static EventLocationSearchFactory create(Provider<EventLocationSearchActivity> provider) {
    return new EventLocationSearchFactory(provider);
  }

  public static EventLocationSearchAdapter provideEventLocationSearch(EventLocationSearchActivity instance) {
    EventLocationSearchAdapter adapter = EventLocationSearchModule.provideEventLocationSearchPresenter(instance);
    // A null adapter throws a NullPointerException with this message, so it is never injected as
    // null.
    dagger.internal.Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
