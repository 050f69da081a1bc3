/*
 * Builds LinkedInOneMoreStepViewModel objects from providers of AppPreferences, ApiServiceFacade
 * and LinkedInRegistrationData. The factory only stores the three providers. Each get resolves
 * them in constructor order and passes the values to newInstance, which builds the view model.
 */
package com.lanvilor.android.ui.linkedinonemorestep;

import com.lanvilor.android.app.AppPreferences;
import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LinkedinOneMoreStepFactory implements Factory<LinkedInOneMoreStepViewModel> {
  private final Provider<AppPreferences> applicationProvider;

  private final Provider<ApiServiceFacade> repositoryProvider;

  /**
   * LinkedInRegistrationData is in the same package as the view model, so it needs no import.
   * Whatever instance this provider returns is passed to the constructor as the helper argument.
   */
  private final Provider<LinkedInRegistrationData> helperProvider;

  public LinkedinOneMoreStepFactory(Provider<AppPreferences> applicationProvider,
      Provider<ApiServiceFacade> repositoryProvider,
      Provider<LinkedInRegistrationData> helperProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public LinkedInOneMoreStepViewModel get() {
    return newInstance(applicationProvider.get(), repositoryProvider.get(), helperProvider.get());
  }

  public static LinkedinOneMoreStepFactory create(Provider<AppPreferences> applicationProvider,
      Provider<ApiServiceFacade> repositoryProvider,
      Provider<LinkedInRegistrationData> helperProvider) {
    return new LinkedinOneMoreStepFactory(applicationProvider, repositoryProvider, helperProvider);
  }

  public static LinkedInOneMoreStepViewModel newInstance(AppPreferences application,
      ApiServiceFacade repository, LinkedInRegistrationData helper) {
    return new LinkedInOneMoreStepViewModel(application, repository, helper);
  }
}
