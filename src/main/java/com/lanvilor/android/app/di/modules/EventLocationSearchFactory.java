package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchActivity;
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchAdapter;

import d.c.c_2;
import f.a.a_2;

public final class EventLocationSearchFactory implements c_2<EventLocationSearchAdapter> {
  private final a_2<EventLocationSearchActivity> provider;

  public EventLocationSearchFactory(a_2<EventLocationSearchActivity> provider) {
    this.provider = provider;
  }

  @Override
  public EventLocationSearchAdapter get() {
    // The activity is requested on every call, and the module is asked for a fresh adapter each
    // time.
    return provideEventLocationSearch(provider.get());
  }

  public static EventLocationSearchFactory create(a_2<EventLocationSearchActivity> provider) {
    return new EventLocationSearchFactory(provider);
  }

  public static EventLocationSearchAdapter provideEventLocationSearch(EventLocationSearchActivity instance) {
    // The module method returns the adapter type, whatever its presenter name suggests.
    EventLocationSearchAdapter adapter = EventLocationSearchModule.provideEventLocationSearchPresenter(instance);
    // A null adapter is not allowed; the message passed here states that rule.
    d.c.f_2.a(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
