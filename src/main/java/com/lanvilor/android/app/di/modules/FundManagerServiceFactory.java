/*
 * Supplies a FundManagerService by handing the stored ApiModule and a freshly provided
 * ServiceFactory to provideFundManagerService, which calls the module's own
 * provideFundManagerService. The ApiModule is captured once in the constructor, while the
 * ServiceFactory provider is consulted on every get().
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.FundManagerService;

import com.lanvilor.android.network.helpers.ServiceFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FundManagerServiceFactory implements Factory<FundManagerService> {
  private final ApiModule module;

  private final Provider<ServiceFactory> helperProvider;

  public FundManagerServiceFactory(ApiModule module,
      Provider<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public FundManagerService get() {
    return provideFundManagerService(module, helperProvider.get());
  }

  public static FundManagerServiceFactory create(ApiModule module,
      Provider<ServiceFactory> helperProvider) {
    return new FundManagerServiceFactory(module, helperProvider);
  }

  public static FundManagerService provideFundManagerService(ApiModule instance, ServiceFactory helper) {
    FundManagerService service = instance.provideFundManagerService(helper);
    // If the module returns null, a NullPointerException with this message is thrown instead.
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
