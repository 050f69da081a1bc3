/*
 * Builds EventLocationSearchViewModel instances for Dagger. get takes an API facade and a
 * FilterManagerEvents from the stored providers and passes both to newInstance, which constructs
 * the view model. create wraps the two providers in a new factory each time it is called.
 */
package com.lanvilor.android.ui.eventlocationsearch;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventLocationSearchPresenterFactory implements Factory<EventLocationSearchViewModel> {
  private final Provider<ApiServiceFacade> serviceProvider;

  /**
   * The event search view model receives the same FilterManagerEvents type. Whether both screens
   * share one instance depends on what this provider returns.
   */
  private final Provider<FilterManagerEvents> filterProvider;

  public EventLocationSearchPresenterFactory(Provider<ApiServiceFacade> serviceProvider,
      Provider<FilterManagerEvents> filterProvider) {
    this.serviceProvider = serviceProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public EventLocationSearchViewModel get() {
    return newInstance(serviceProvider.get(), filterProvider.get());
  }

  public static EventLocationSearchPresenterFactory create(
      Provider<ApiServiceFacade> serviceProvider, Provider<FilterManagerEvents> filterProvider) {
    return new EventLocationSearchPresenterFactory(serviceProvider, filterProvider);
  }

  public static EventLocationSearchViewModel newInstance(ApiServiceFacade service,
      FilterManagerEvents filterManagerEvents) {
    return new EventLocationSearchViewModel(service, filterManagerEvents);
  }
}
