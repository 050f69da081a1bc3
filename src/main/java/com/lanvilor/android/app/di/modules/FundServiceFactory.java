/*
 * Supplies a FundService from the held ApiModule, passing it a ServiceFactory looked up from its
 * provider each time get() runs. The static provideFundService can also be called directly with
 * both arguments.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.FundService;

import com.lanvilor.android.network.helpers.ServiceFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FundServiceFactory implements Factory<FundService> {
  private final ApiModule module;

  private final Provider<ServiceFactory> helperProvider;

  public FundServiceFactory(ApiModule module,
      Provider<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public FundService get() {
    return provideFundService(module, helperProvider.get());
  }

  public static FundServiceFactory create(ApiModule module,
      Provider<ServiceFactory> helperProvider) {
    return new FundServiceFactory(module, helperProvider);
  }

  public static FundService provideFundService(ApiModule instance, ServiceFactory helper) {
    FundService service = instance.provideFundService(helper);
    // A null service throws a NullPointerException carrying this message rather than being
    // returned.
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
