/*
 * Supplies a NotificationsAdapter for a NotificationsFragment through
 * SchedulerModule.providePresenter. The constructor keeps the fragment provider. get() reads it on
 * every call and passes the fragment to the static provideNotificationsAdapter, which refuses a
 * null result.
 */
package com.lanvilor.android.app.di.modules;

import app.di.push.NotificationsAdapter;
import app.di.push.NotificationsFragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSchedulerFactory implements Factory<NotificationsAdapter> {
  /**
   * Despite its name, this provider yields the NotificationsFragment that the module receives.
   */
  private final Provider<NotificationsFragment> schedulerConfigProvider;

  public ProvideSchedulerFactory(Provider<NotificationsFragment> schedulerConfigProvider) {
    this.schedulerConfigProvider = schedulerConfigProvider;
  }

  public static ProvideSchedulerFactory create(
      Provider<NotificationsFragment> schedulerConfigProvider) {
    return new ProvideSchedulerFactory(schedulerConfigProvider);
  }

  public static NotificationsAdapter provideNotificationsAdapter(NotificationsFragment fragment) {
    NotificationsAdapter instance = SchedulerModule.providePresenter(fragment);
    // A null from SchedulerModule throws NullPointerException here.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  @Override
  public NotificationsAdapter get() {
    return provideNotificationsAdapter(schedulerConfigProvider.get());
  }
}
