/*
 * Supplies a ParamsService, which NetworkModule.provideParamsService creates from a
 * ServiceFactory. get() resolves that ServiceFactory from its provider and delegates to the static
 * method along with the module held since construction. The static method refuses a null service
 * by throwing a NullPointerException, and repeated get() calls repeat the module call.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.ParamsService;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsDataSourceFactory implements Factory<ParamsService> {
  /**
   * Held as an instance because provideParamsService is called on it.
   */
  private final NetworkModule module;

  private final Provider<ServiceFactory> helperProvider;

  public SettingsDataSourceFactory(NetworkModule module, Provider<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public ParamsService get() {
    return provideSettingsDataSource(module, helperProvider.get());
  }

  public static SettingsDataSourceFactory create(NetworkModule module, Provider<ServiceFactory> helperProvider) {
    return new SettingsDataSourceFactory(module, helperProvider);
  }

  public static ParamsService provideSettingsDataSource(NetworkModule instance, ServiceFactory helper) {
    return Preconditions.checkNotNull(instance.provideParamsService( helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
