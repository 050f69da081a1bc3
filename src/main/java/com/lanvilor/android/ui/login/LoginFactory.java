/*
 * Builds LoginViewModel objects for Dagger from providers of AppPreferences and ApiServiceFacade.
 * On every call, get resolves both providers and passes them to newInstance, which runs the
 * constructor, so each call yields a new view model.
 */
package com.lanvilor.android.ui.login;

import com.lanvilor.android.app.AppPreferences;
import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginFactory implements Factory<LoginViewModel> {
  private final Provider<AppPreferences> applicationProvider;

  private final Provider<ApiServiceFacade> repositoryProvider;

  public LoginFactory(Provider<AppPreferences> applicationProvider,
      Provider<ApiServiceFacade> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }

  public static LoginFactory create(Provider<AppPreferences> applicationProvider,
      Provider<ApiServiceFacade> repositoryProvider) {
    return new LoginFactory(applicationProvider, repositoryProvider);
  }

  /**
   * Static entry point that takes values already resolved, so a caller can build the view model
   * without wrapping its dependencies in providers.
   */
  public static LoginViewModel newInstance(AppPreferences application,
      ApiServiceFacade repository) {
    return new LoginViewModel(application, repository);
  }
}
