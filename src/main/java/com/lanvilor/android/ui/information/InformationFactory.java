/*
 * Builds InformationViewModel objects for Dagger from two providers, one for AppPreferences and
 * one for ApiServiceFacade. The create method wraps the providers in a factory. Each get resolves
 * both providers and passes the values to newInstance, which runs the view model constructor.
 */
package com.lanvilor.android.ui.information;

import com.lanvilor.android.app.AppPreferences;
import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class InformationFactory implements Factory<InformationViewModel> {
  private final Provider<AppPreferences> applicationProvider;

  private final Provider<ApiServiceFacade> repositoryProvider;

  public InformationFactory(Provider<AppPreferences> applicationProvider,
      Provider<ApiServiceFacade> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public InformationViewModel get() {
    // Values are resolved in constructor order, preferences first and then the facade. The two
    // providers have different types, so they cannot be passed to create in swapped order.
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }

  public static InformationFactory create(Provider<AppPreferences> applicationProvider,
      Provider<ApiServiceFacade> repositoryProvider) {
    return new InformationFactory(applicationProvider, repositoryProvider);
  }

  public static InformationViewModel newInstance(AppPreferences application,
      ApiServiceFacade repository) {
    return new InformationViewModel(application, repository);
  }
}
