/*
 * Builds LinkedInLoginViewModel objects from four providers: AppPreferences, ApiServiceFacade,
 * Gson and a Boolean flag. Each get resolves every provider in that order and passes the results
 * to newInstance, which calls the view model constructor. The static create method is the other
 * way to build the factory from those providers.
 */
package com.lanvilor.android.ui.linkedinlogin;

import com.google.gson.Gson;
import com.lanvilor.android.app.AppPreferences;
import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LinkedinLoginFactory implements Factory<LinkedInLoginViewModel> {
  private final Provider<AppPreferences> applicationProvider;

  private final Provider<ApiServiceFacade> repositoryProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the value that becomes isExtOnMarket. The boxed Boolean is unboxed when it is passed
   * to newInstance, so a null from this provider makes get throw NullPointerException.
   */
  private final Provider<Boolean> flagProvider;

  public LinkedinLoginFactory(Provider<AppPreferences> applicationProvider,
      Provider<ApiServiceFacade> repositoryProvider, Provider<Gson> gsonProvider,
      Provider<Boolean> flagProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.gsonProvider = gsonProvider;
    this.flagProvider = flagProvider;
  }

  @Override
  public LinkedInLoginViewModel get() {
    return newInstance(applicationProvider.get(), repositoryProvider.get(), gsonProvider.get(), flagProvider.get());
  }

  public static LinkedinLoginFactory create(Provider<AppPreferences> applicationProvider,
      Provider<ApiServiceFacade> repositoryProvider, Provider<Gson> gsonProvider,
      Provider<Boolean> flagProvider) {
    return new LinkedinLoginFactory(applicationProvider, repositoryProvider, gsonProvider, flagProvider);
  }

  public static LinkedInLoginViewModel newInstance(AppPreferences application,
      ApiServiceFacade repository, Gson gson, boolean isExtOnMarket) {
    return new LinkedInLoginViewModel(application, repository, gson, isExtOnMarket);
  }
}
