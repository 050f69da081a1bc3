package com.lanvilor.android.app.di.modules;

import app.network.api2.AccountApi;
import com.lanvilor.android.network.helpers.ServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AccountApi from NetworkModule.provideAccountApi. There is no caching: a ServiceFactory is
 * taken from its provider on every get(), so each call returns a newly provided service.
 */
public final class ProvideApiServiceFactory implements Factory<AccountApi> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> serviceFactoryProvider;

  public ProvideApiServiceFactory(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
  }

  @Override
  public AccountApi get() {
    return provideApiService(module, serviceFactoryProvider.get());
  }

  public static ProvideApiServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    return new ProvideApiServiceFactory(module, serviceFactoryProvider);
  }

  public static AccountApi provideApiService(NetworkModule instance, ServiceFactory serviceFactory) {
    // A null from provideAccountApi throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNull(instance.provideAccountApi(serviceFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
