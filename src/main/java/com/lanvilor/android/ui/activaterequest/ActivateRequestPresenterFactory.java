/*
 * Builds ActivateRequestViewModel instances for Dagger. get takes one API facade, one
 * ActivateRequestData and one ActivatedRequestRelay from the stored providers and passes them to
 * newInstance, which hands them to the view model constructor in that order. The static create and
 * newInstance let wiring code build the factory or the view model directly, without going through
 * get.
 */
package com.lanvilor.android.ui.activaterequest;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.ui.requests.ActivatedRequestRelay;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ActivateRequestPresenterFactory implements Factory<ActivateRequestViewModel> {
  private final Provider<ApiServiceFacade> serviceProvider;

  private final Provider<ActivateRequestData> presenterProvider;

  private final Provider<ActivatedRequestRelay> requestsProvider;

  public ActivateRequestPresenterFactory(Provider<ApiServiceFacade> serviceProvider,
      Provider<ActivateRequestData> presenterProvider,
      Provider<ActivatedRequestRelay> requestsProvider) {
    this.serviceProvider = serviceProvider;
    this.presenterProvider = presenterProvider;
    this.requestsProvider = requestsProvider;
  }

  @Override
  public ActivateRequestViewModel get() {
    // The providers are read on every call, not in the constructor, so each call builds a new view
    // model from whatever the three providers return at that moment.
    return newInstance(serviceProvider.get(), presenterProvider.get(), requestsProvider.get());
  }

  public static ActivateRequestPresenterFactory create(Provider<ApiServiceFacade> serviceProvider,
      Provider<ActivateRequestData> presenterProvider,
      Provider<ActivatedRequestRelay> requestsProvider) {
    return new ActivateRequestPresenterFactory(serviceProvider, presenterProvider, requestsProvider);
  }

  public static ActivateRequestViewModel newInstance(ApiServiceFacade service,
      ActivateRequestData data, ActivatedRequestRelay requests) {
    return new ActivateRequestViewModel(service, data, requests);
  }
}
