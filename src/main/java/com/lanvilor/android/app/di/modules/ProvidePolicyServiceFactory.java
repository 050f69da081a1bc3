/*
 * Supplies a PolicyService for Dagger by calling NetworkModule.providePolicyService with a
 * ServiceFactory drawn from its provider on every get(). Nothing is cached here, so each get()
 * asks the module again.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.helpers.ServiceFactory;

import app.network.api2.PolicyService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePolicyServiceFactory implements Factory<PolicyService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> serviceFactoryProvider;

  public ProvidePolicyServiceFactory(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
  }

  @Override
  public PolicyService get() {
    return providePolicyService(module, serviceFactoryProvider.get());
  }

  public static ProvidePolicyServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    return new ProvidePolicyServiceFactory(module, serviceFactoryProvider);
  }

  /**
   * Static so generated code can call it directly with a module and factory; a null from the
   * module throws NullPointerException rather than being returned.
   */
  public static PolicyService providePolicyService(NetworkModule instance, ServiceFactory serviceFactory) {
    return Preconditions.checkNotNull(instance.providePolicyService(serviceFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
