/*
 * Builds AssignShareholderViewModel instances for Dagger from an API facade and an
 * AssignShareholderRequestNotifier. get fetches one of each from the stored providers and hands
 * them to newInstance, which calls the view model constructor with service first and notifier
 * second.
 */
package com.lanvilor.android.ui.assignshareholder;

import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AssignShareholderPresenterFactory implements Factory<AssignShareholderViewModel> {
  private final Provider<ApiServiceFacade> serviceProvider;

  private final Provider<AssignShareholderRequestNotifier> shareholderProvider;

  public AssignShareholderPresenterFactory(Provider<ApiServiceFacade> serviceProvider,
      Provider<AssignShareholderRequestNotifier> shareholderProvider) {
    this.serviceProvider = serviceProvider;
    this.shareholderProvider = shareholderProvider;
  }

  @Override
  public AssignShareholderViewModel get() {
    // The providers are read on every get rather than at construction, so each view model receives
    // whatever instances the providers return at that moment.
    return newInstance(serviceProvider.get(), shareholderProvider.get());
  }

  public static AssignShareholderPresenterFactory create(
      Provider<ApiServiceFacade> serviceProvider,
      Provider<AssignShareholderRequestNotifier> shareholderProvider) {
    return new AssignShareholderPresenterFactory(serviceProvider, shareholderProvider);
  }

  public static AssignShareholderViewModel newInstance(ApiServiceFacade service,
      AssignShareholderRequestNotifier shareholder) {
    return new AssignShareholderViewModel(service, shareholder);
  }
}
