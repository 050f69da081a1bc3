/*
 * Supplies a CountryService by passing a ServiceFactory, fetched fresh from its provider, to the
 * ApiModule instance's provideCountryService. The module is held directly while the helper arrives
 * through a Provider, so only the helper is looked up on each get() call.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.CountryService;

import com.lanvilor.android.network.helpers.ServiceFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CountryServiceFactory implements Factory<CountryService> {
  private final ApiModule module;

  private final Provider<ServiceFactory> helperProvider;

  public CountryServiceFactory(ApiModule module,
      Provider<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public CountryService get() {
    return provideCountryService(module, helperProvider.get());
  }

  public static CountryServiceFactory create(ApiModule module,
      Provider<ServiceFactory> helperProvider) {
    return new CountryServiceFactory(module, helperProvider);
  }

  public static CountryService provideCountryService(ApiModule instance, ServiceFactory helper) {
    CountryService service = instance.provideCountryService(helper);
    // A null from the module throws a NullPointerException here.
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
