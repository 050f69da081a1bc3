/*
 * Builds an AppPreferences from a Context for Dagger. get() pulls a fresh Context from the
 * provider and hands it to the static provideAppServices, so each call constructs a new instance
 * and nothing is cached.
 */
package com.lanvilor.android.app;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppServicesFactory implements Factory<AppPreferences> {
  private final Provider<Context> contextProvider;

  public AppServicesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    return provideAppServices(contextProvider.get());
  }

  public static AppServicesFactory create(Provider<Context> contextProvider) {
    return new AppServicesFactory(contextProvider);
  }

  public static AppPreferences provideAppServices(Context context) {
    return new AppPreferences(context);
  }
}
