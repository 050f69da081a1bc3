/*
 * Builds EventSearchViewModel instances for Dagger from an API facade and a FilterManagerEvents,
 * in the same shape as the location search factory. get reads both providers and forwards the
 * values to newInstance, which calls the view model constructor.
 */
package com.lanvilor.android.ui.eventsearch;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventSearchPresenterFactory implements Factory<EventSearchViewModel> {
  private final Provider<ApiServiceFacade> serviceProvider;

  private final Provider<FilterManagerEvents> filterProvider;

  public EventSearchPresenterFactory(Provider<ApiServiceFacade> serviceProvider,
      Provider<FilterManagerEvents> filterProvider) {
    this.serviceProvider = serviceProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public EventSearchViewModel get() {
    // The providers are read per call, so each view model is new, and it receives whatever facade
    // and filter manager the providers return at that moment.
    return newInstance(serviceProvider.get(), filterProvider.get());
  }

  public static EventSearchPresenterFactory create(Provider<ApiServiceFacade> serviceProvider,
      Provider<FilterManagerEvents> filterProvider) {
    return new EventSearchPresenterFactory(serviceProvider, filterProvider);
  }

  public static EventSearchViewModel newInstance(ApiServiceFacade service,
      FilterManagerEvents filterManagerEvents) {
    return new EventSearchViewModel(service, filterManagerEvents);
  }
}
