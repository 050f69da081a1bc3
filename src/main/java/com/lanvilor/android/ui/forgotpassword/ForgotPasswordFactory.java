/*
 * Builds ForgotPasswordViewModel objects for Dagger. The factory keeps a provider of
 * ApiServiceFacade, and each get call asks that provider for a facade and hands it to newInstance,
 * which calls the view model constructor.
 */
package com.lanvilor.android.ui.forgotpassword;

import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ForgotPasswordFactory implements Factory<ForgotPasswordViewModel> {
  private final Provider<ApiServiceFacade> repositoryProvider;

  public ForgotPasswordFactory(Provider<ApiServiceFacade> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static ForgotPasswordFactory create(
      Provider<ApiServiceFacade> repositoryProvider) {
    return new ForgotPasswordFactory(repositoryProvider);
  }

  public static ForgotPasswordViewModel newInstance(ApiServiceFacade repository) {
    return new ForgotPasswordViewModel(repository);
  }

  @Override
  public ForgotPasswordViewModel get() {
    // Each call returns a new view model, because newInstance always invokes the constructor.
    return newInstance(repositoryProvider.get());
  }
}
