/*
 * Supplies a NotificationSettingsService by handing a ServiceFactory to
 * NetworkModule.provideNotificationSettingsService. The module is fixed at construction and the
 * ServiceFactory is looked up on each get(). The result is not cached, and a null return fails
 * with a NullPointerException.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.NotificationSettingsService;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileDataSourceFactory implements Factory<NotificationSettingsService> {
  private final NetworkModule module;

  /**
   * Read only inside get(), so constructing the factory never resolves a ServiceFactory.
   */
  private final Provider<ServiceFactory> helperProvider;

  public ProfileDataSourceFactory(NetworkModule module, Provider<ServiceFactory> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public NotificationSettingsService get() {
    return provideProfileDataSource(module, helperProvider.get());
  }

  public static ProfileDataSourceFactory create(NetworkModule module, Provider<ServiceFactory> helperProvider) {
    return new ProfileDataSourceFactory(module, helperProvider);
  }

  public static NotificationSettingsService provideProfileDataSource(NetworkModule instance, ServiceFactory helper) {
    return Preconditions.checkNotNull(instance.provideNotificationSettingsService( helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
