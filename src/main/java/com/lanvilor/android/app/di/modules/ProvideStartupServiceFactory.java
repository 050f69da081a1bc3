/*
 * Supplies a StartupService for Dagger by calling NetworkModule.provideStartupService with a
 * ServiceFactory drawn from its provider on every get(). Nothing is cached here, so each get()
 * asks the module again.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.helpers.ServiceFactory;

import app.network.api2.StartupService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideStartupServiceFactory implements Factory<StartupService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> serviceFactoryProvider;

  public ProvideStartupServiceFactory(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
  }

  @Override
  public StartupService get() {
    return provideStartupService(module, serviceFactoryProvider.get());
  }

  public static ProvideStartupServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    return new ProvideStartupServiceFactory(module, serviceFactoryProvider);
  }

  /**
   * Static so generated code can call it directly with a module and factory; a null from the
   * module throws NullPointerException rather than being returned.
   */
  public static StartupService provideStartupService(NetworkModule instance, ServiceFactory serviceFactory) {
    return Preconditions.checkNotNull(instance.provideStartupService(serviceFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
