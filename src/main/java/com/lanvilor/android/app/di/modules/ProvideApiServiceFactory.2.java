package com.lanvilor.android.app.di.modules;

import app.network.api2.AccountApi;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds an AccountApi through the held NetworkModule. A ServiceFactory is taken from its provider
 * on every get(), so each call returns a newly provided service.
 */
public final class ProvideApiServiceFactory implements Factory<AccountApi> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> networkHelperProvider;

  public ProvideApiServiceFactory(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    this.module = module;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static ProvideApiServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    return new ProvideApiServiceFactory(module, networkHelperProvider);
  }

  public static AccountApi provideApiService(NetworkModule instance, ServiceFactory networkHelper) {
    AccountApi provided = instance.provideAccountApi(networkHelper);
    // A null from provideAccountApi throws NullPointerException here instead of being injected.
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  @Override
  public AccountApi get() {
    return provideApiService(module, networkHelperProvider.get());
  }
}
