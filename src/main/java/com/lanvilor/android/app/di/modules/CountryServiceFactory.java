package com.lanvilor.android.app.di.modules;

import app.network.api2.CountryService;

import com.lanvilor.android.network.helpers.ServiceFactory;

import d.c.c_2;
import f.a.a_2;

public final class CountryServiceFactory implements c_2<CountryService> {
  private final ApiModule module;

  private final a_2<ServiceFactory> helperProvider;

  public CountryServiceFactory(ApiModule module,
      a_2<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public CountryService get() {
    // Each call asks the helper provider again and calls the module again; no service is kept
    // here.
    return provideCountryService(module, helperProvider.get());
  }

  public static CountryServiceFactory create(ApiModule module,
      a_2<ServiceFactory> helperProvider) {
    return new CountryServiceFactory(module, helperProvider);
  }

  public static CountryService provideCountryService(ApiModule instance, ServiceFactory helper) {
    CountryService service = instance.provideCountryService(helper);
    // The module result must not be null; the message passed here states that rule.
    d.c.f_2.a(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
