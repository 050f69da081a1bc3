package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.helpers.ServiceFactory;

import core.common.app.data.api.ApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ApiService from NetworkModule.provideApiService. There is no caching, so every get()
 * makes a new module call.
 */
public final class ProvideApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> serviceFactoryProvider;

  public ProvideApiServiceFactory(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(module, serviceFactoryProvider.get());
  }

  public static ProvideApiServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    return new ProvideApiServiceFactory(module, serviceFactoryProvider);
  }

  public static ApiService provideApiService(NetworkModule instance, ServiceFactory serviceFactory) {
    return Preconditions.checkNotNull(instance.provideApiService(serviceFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
