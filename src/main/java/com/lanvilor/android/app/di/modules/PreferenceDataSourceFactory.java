/*
 * Supplies the PushService that NetworkModule.providePushService creates from a ServiceFactory.
 * The module is kept since construction, and the ServiceFactory is resolved from its provider on
 * each get(), so every call asks the module again. A null service throws a NullPointerException
 * instead of being injected.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.PushService;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceDataSourceFactory implements Factory<PushService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> helperProvider;

  public PreferenceDataSourceFactory(NetworkModule module, Provider<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public PushService get() {
    return providePreferenceDataSource(module, helperProvider.get());
  }

  public static PreferenceDataSourceFactory create(NetworkModule module, Provider<ServiceFactory> helperProvider) {
    return new PreferenceDataSourceFactory(module, helperProvider);
  }

  /**
   * Usable without a factory when the module and ServiceFactory are already at hand.
   */
  public static PushService providePreferenceDataSource(NetworkModule instance, ServiceFactory helper) {
    return Preconditions.checkNotNull(instance.providePushService( helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
