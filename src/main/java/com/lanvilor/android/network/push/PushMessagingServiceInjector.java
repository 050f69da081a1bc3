/*
 * Dagger members injector that fills four fields of an already constructed PushMessagingService:
 * the push manager, Gson, AppPreferences and the badge counter. injectMembers takes one value from
 * each provider and passes it to a static setter that assigns the matching field directly, so
 * those fields must be visible to this package. Each static setter can also be called alone to set
 * a single field, as in tests.
 */
package com.lanvilor.android.network.push;

import com.google.gson.Gson;

import com.lanvilor.android.app.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushMessagingServiceInjector
    implements MembersInjector<PushMessagingService> {
  private final Provider<PushManager> pushManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AppPreferences> configurationProvider;

  private final Provider<PushBadgeCounter> badgeCountNotifierProvider;

  public PushMessagingServiceInjector(Provider<PushManager> pushManagerProvider,
      Provider<Gson> gsonProvider, Provider<AppPreferences> configurationProvider,
      Provider<PushBadgeCounter> badgeCountNotifierProvider) {
    this.pushManagerProvider = pushManagerProvider;
    this.gsonProvider = gsonProvider;
    this.configurationProvider = configurationProvider;
    this.badgeCountNotifierProvider = badgeCountNotifierProvider;
  }

  @Override
  public void injectMembers(PushMessagingService instance) {
    // Providers are read in this order, one value per call; if one throws, injection stops there
    // and the later fields stay unset.
    injectPushListener(instance, pushManagerProvider.get());
    injectGson(instance, gsonProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectAppManager(instance, badgeCountNotifierProvider.get());
  }

  /**
   * Assigns the badge counter field, whatever the method name suggests.
   */
  public static void injectAppManager(PushMessagingService instance,
      PushBadgeCounter badgeCountNotifier) {
    instance.badgeCountNotifier = badgeCountNotifier;
  }

  public static void injectPushListener(PushMessagingService instance, PushManager pushManager) {
    instance.pushManager = pushManager;
  }

  public static void injectGson(PushMessagingService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectConfiguration(PushMessagingService instance, AppPreferences configuration) {
    instance.configuration = configuration;
  }
}
