/*
 * Supplies a RegistrationService for Dagger by calling NetworkModule.provideRegistrationService
 * with a ServiceFactory drawn from its provider on every get(). Nothing is cached in this class,
 * so each get() asks the module again.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.helpers.ServiceFactory;

import app.network.api2.RegistrationService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRegistrationServiceFactory implements Factory<RegistrationService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> serviceFactoryProvider;

  public ProvideRegistrationServiceFactory(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
  }

  @Override
  public RegistrationService get() {
    return provideRegistrationService(module, serviceFactoryProvider.get());
  }

  public static ProvideRegistrationServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    return new ProvideRegistrationServiceFactory(module, serviceFactoryProvider);
  }

  /**
   * Static so generated code can call it directly with a module and factory; a null from the
   * module throws NullPointerException carrying the message below.
   */
  public static RegistrationService provideRegistrationService(NetworkModule instance,
      ServiceFactory serviceFactory) {
    return Preconditions.checkNotNull(instance.provideRegistrationService(serviceFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
