/*
 * Sets MyApp's injected fields one at a time through static methods. Each method writes straight
 * into a field, so those fields must be reachable from this package, and the caller decides which
 * ones to fill and in what order.
 */
package com.lanvilor.android.app;

import android.app.Service;

import app.network.api.ApiServiceFacade;

import dagger.android.DispatchingAndroidInjector;

public final class MyAppMembersInjector implements dagger.MembersInjector<MyApp> {
  @Override
  public void injectMembers(MyApp instance) {
    // Injection goes through the static methods only.
    throw new UnsupportedOperationException();
  }

  public static void injectActivityInjector(MyApp instance,
      DispatchingAndroidInjector<Object> activityInjector) {
    instance.dispatchingAndroidInjector = activityInjector;
  }

  public static void injectServiceInjector(MyApp instance,
      DispatchingAndroidInjector<Service> serviceInjector) {
    instance.serviceInjector = serviceInjector;
  }

  /**
   * There is no null check: whatever is passed, null included, is stored as is.
   */
  public static void injectConfiguration(MyApp instance, AppPreferences configuration) {
    instance.configuration = configuration;
  }

  public static void injectNetworkManager(MyApp instance, ApiServiceFacade networkManager) {
    instance.networkManager = networkManager;
  }
}
