package com.lanvilor.android.app.di.modules;

import app.network.api2.FundService;

import com.lanvilor.android.network.helpers.ServiceFactory;

import d.c.c_2;
import f.a.a_2;

public final class FundServiceFactory implements c_2<FundService> {
  private final ApiModule module;

  private final a_2<ServiceFactory> helperProvider;

  public FundServiceFactory(ApiModule module,
      a_2<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public FundService get() {
    // The helper provider and the module are both called again each time; nothing is cached in
    // this class.
    return provideFundService(module, helperProvider.get());
  }

  public static FundServiceFactory create(ApiModule module,
      a_2<ServiceFactory> helperProvider) {
    return new FundServiceFactory(module, helperProvider);
  }

  public static FundService provideFundService(ApiModule instance, ServiceFactory helper) {
    FundService service = instance.provideFundService(helper);
    // The module must not return null for this service; the message passed here states that rule.
    d.c.f_2.a(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
