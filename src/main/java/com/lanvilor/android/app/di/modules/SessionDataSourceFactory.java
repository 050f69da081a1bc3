/*
 * Supplies a NotificationService from NetworkModule.provideNotificationService, given a
 * ServiceFactory resolved through its provider when get() runs. The module instance is fixed at
 * construction. Because nothing is stored, every get() asks the module for a service again, and a
 * null result raises a NullPointerException with the fixed message.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.NotificationService;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionDataSourceFactory implements Factory<NotificationService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> helperProvider;

  public SessionDataSourceFactory(NetworkModule module, Provider<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public NotificationService get() {
    return provideSessionDataSource(module, helperProvider.get());
  }

  /**
   * Each call wraps the given module and provider in a new factory.
   */
  public static SessionDataSourceFactory create(NetworkModule module, Provider<ServiceFactory> helperProvider) {
    return new SessionDataSourceFactory(module, helperProvider);
  }

  public static NotificationService provideSessionDataSource(NetworkModule instance, ServiceFactory helper) {
    return Preconditions.checkNotNull(instance.provideNotificationService( helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
