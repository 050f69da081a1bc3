package com.lanvilor.android.app;

import android.content.Context;

import d.c.c_2;
import f.a.a_2;

public final class AppServicesFactory implements c_2<AppPreferences> {
  private final a_2<Context> contextProvider;

  public AppServicesFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    // Fetches the context and builds a new AppPreferences on every call; nothing is cached in this
    // class.
    return provideAppServices(contextProvider.get());
  }

  public static AppServicesFactory create(a_2<Context> contextProvider) {
    return new AppServicesFactory(contextProvider);
  }

  /**
   * Static so preferences can be built without a factory instance.
   */
  public static AppPreferences provideAppServices(Context context) {
    return new AppPreferences(context);
  }
}
