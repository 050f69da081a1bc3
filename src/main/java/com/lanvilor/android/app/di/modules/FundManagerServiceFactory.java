package com.lanvilor.android.app.di.modules;

import app.network.api2.FundManagerService;

import com.lanvilor.android.network.helpers.ServiceFactory;

import d.c.c_2;
import f.a.a_2;

public final class FundManagerServiceFactory implements c_2<FundManagerService> {
  private final ApiModule module;

  private final a_2<ServiceFactory> helperProvider;

  public FundManagerServiceFactory(ApiModule module,
      a_2<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public FundManagerService get() {
    // The helper provider and the module are both called again each time; nothing is cached in
    // this class.
    return provideFundManagerService(module, helperProvider.get());
  }

  public static FundManagerServiceFactory create(ApiModule module,
      a_2<ServiceFactory> helperProvider) {
    return new FundManagerServiceFactory(module, helperProvider);
  }

  public static FundManagerService provideFundManagerService(ApiModule instance, ServiceFactory helper) {
    FundManagerService service = instance.provideFundManagerService(helper);
    // The module must not return null for this service; the message passed here states that rule.
    d.c.f_2.a(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
