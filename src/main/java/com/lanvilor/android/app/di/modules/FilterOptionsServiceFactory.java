package com.lanvilor.android.app.di.modules;

import app.network.api2.FilterOptionsService;

import com.lanvilor.android.network.helpers.ServiceFactory;

import d.c.c_2;
import f.a.a_2;

public final class FilterOptionsServiceFactory implements c_2<FilterOptionsService> {
  private final ApiModule module;

  private final a_2<ServiceFactory> helperProvider;

  public FilterOptionsServiceFactory(ApiModule module,
      a_2<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public FilterOptionsService get() {
    // The helper provider and the module are both called again each time; nothing is cached in
    // this class.
    return provideFilterOptionsService(module, helperProvider.get());
  }

  public static FilterOptionsServiceFactory create(ApiModule module,
      a_2<ServiceFactory> helperProvider) {
    return new FilterOptionsServiceFactory(module, helperProvider);
  }

  public static FilterOptionsService provideFilterOptionsService(ApiModule instance, ServiceFactory helper) {
    FilterOptionsService service = instance.provideFilterOptionsService(helper);
    // The module must not return null for this service; the message passed here states that rule.
    d.c.f_2.a(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
