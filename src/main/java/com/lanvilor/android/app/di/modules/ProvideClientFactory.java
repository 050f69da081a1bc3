/*
 * Supplies a CompanyService built by NetworkModule.provideCompanyService from a ServiceFactory.
 * get() takes a ServiceFactory from the provider on each call and hands it, with the stored
 * module, to provideClient, so nothing is cached here.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.CompanyService;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideClientFactory implements Factory<CompanyService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> networkHelperProvider;

  public ProvideClientFactory(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    this.module = module;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static ProvideClientFactory create(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    return new ProvideClientFactory(module, networkHelperProvider);
  }

  public static CompanyService provideClient(NetworkModule instance, ServiceFactory networkHelper) {
    CompanyService provided = instance.provideCompanyService(networkHelper);
    // A null from the module throws NullPointerException with this message, so callers never
    // receive null.
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  @Override
  public CompanyService get() {
    return provideClient(module, networkHelperProvider.get());
  }
}
