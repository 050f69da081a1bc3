/*
 * Dagger factory that builds a PushManager from an ApiServiceFacade and AppPreferences. get
 * resolves both providers at call time and passes them to newInstance, which constructs a new
 * PushManager on every call. create merely stores the providers, and newInstance lets callers
 * supply both values directly.
 */
package com.lanvilor.android.network.push;

import app.network.api.ApiServiceFacade;

import com.lanvilor.android.app.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushListenerFactory implements Factory<PushManager> {
  private final Provider<ApiServiceFacade> pushClientProvider;

  private final Provider<AppPreferences> appProvider;

  public PushListenerFactory(Provider<ApiServiceFacade> pushClientProvider,
      Provider<AppPreferences> appProvider) {
    this.pushClientProvider = pushClientProvider;
    this.appProvider = appProvider;
  }

  @Override
  public PushManager get() {
    return newInstance(pushClientProvider.get(), appProvider.get());
  }

  public static PushListenerFactory create(Provider<ApiServiceFacade> pushClientProvider,
      Provider<AppPreferences> appProvider) {
    return new PushListenerFactory(pushClientProvider, appProvider);
  }

  public static PushManager newInstance(ApiServiceFacade pushClient, AppPreferences app) {
    return new PushManager(pushClient, app);
  }
}
