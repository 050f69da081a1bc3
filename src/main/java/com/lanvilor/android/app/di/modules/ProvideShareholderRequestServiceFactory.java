/*
 * Supplies a ShareholderRequestService for Dagger by calling
 * NetworkModule.provideShareholderRequestService with a ServiceFactory drawn from its provider on
 * every get(). Nothing is cached in this class, so each get() asks the module again.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.helpers.ServiceFactory;

import app.network.api2.ShareholderRequestService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideShareholderRequestServiceFactory implements Factory<ShareholderRequestService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> serviceFactoryProvider;

  public ProvideShareholderRequestServiceFactory(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
  }

  @Override
  public ShareholderRequestService get() {
    return provideShareholderRequestService(module, serviceFactoryProvider.get());
  }

  public static ProvideShareholderRequestServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    return new ProvideShareholderRequestServiceFactory(module, serviceFactoryProvider);
  }

  /**
   * Static so generated code can call it directly with a module and a factory; a null from the
   * module makes checkNotNull throw NullPointerException instead of returning it.
   */
  public static ShareholderRequestService provideShareholderRequestService(NetworkModule instance,
      ServiceFactory serviceFactory) {
    return Preconditions.checkNotNull(instance.provideShareholderRequestService(serviceFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
