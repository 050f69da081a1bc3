/*
 * Supplies a FilterOptionsService. get() fetches a ServiceFactory from its provider and passes it,
 * with the stored ApiModule, to the static provideFilterOptionsService, which calls the module's
 * method of the same name. The module instance is fixed at construction, and only the
 * ServiceFactory is resolved anew on each call.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.FilterOptionsService;

import com.lanvilor.android.network.helpers.ServiceFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FilterOptionsServiceFactory implements Factory<FilterOptionsService> {
  private final ApiModule module;

  private final Provider<ServiceFactory> helperProvider;

  public FilterOptionsServiceFactory(ApiModule module,
      Provider<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public FilterOptionsService get() {
    return provideFilterOptionsService(module, helperProvider.get());
  }

  public static FilterOptionsServiceFactory create(ApiModule module,
      Provider<ServiceFactory> helperProvider) {
    return new FilterOptionsServiceFactory(module, helperProvider);
  }

  public static FilterOptionsService provideFilterOptionsService(ApiModule instance, ServiceFactory helper) {
    FilterOptionsService service = instance.provideFilterOptionsService(helper);
    // A null service throws a NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
