/*
 * Supplies a RelationService for Dagger by calling NetworkModule.provideRelationService with a
 * ServiceFactory drawn from its provider on every get(). Nothing is cached in this class, so each
 * get() asks the module again.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.helpers.ServiceFactory;

import app.network.api2.RelationService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRelationServiceFactory implements Factory<RelationService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> serviceFactoryProvider;

  public ProvideRelationServiceFactory(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
  }

  @Override
  public RelationService get() {
    return provideRelationService(module, serviceFactoryProvider.get());
  }

  public static ProvideRelationServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> serviceFactoryProvider) {
    return new ProvideRelationServiceFactory(module, serviceFactoryProvider);
  }

  /**
   * Static so generated code can call it directly with a module and factory; a null from the
   * module throws NullPointerException instead.
   */
  public static RelationService provideRelationService(NetworkModule instance,
      ServiceFactory serviceFactory) {
    return Preconditions.checkNotNull(instance.provideRelationService(serviceFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
