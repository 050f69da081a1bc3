/*
 * Dagger factory for UnauthorizedInterceptor, which needs an Android Context and AppPreferences.
 * Each get call resolves both providers and builds a new interceptor through newInstance. create
 * just stores the providers, so nothing is resolved until get runs.
 */
package com.lanvilor.android.network.helpers;

import android.content.Context;

import com.lanvilor.android.app.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalStoreFactory implements Factory<UnauthorizedInterceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appProvider;

  public LocalStoreFactory(Provider<Context> contextProvider, Provider<AppPreferences> appProvider) {
    this.contextProvider = contextProvider;
    this.appProvider = appProvider;
  }

  @Override
  public UnauthorizedInterceptor get() {
    return newInstance(contextProvider.get(), appProvider.get());
  }

  public static LocalStoreFactory create(Provider<Context> contextProvider, Provider<AppPreferences> appProvider) {
    return new LocalStoreFactory(contextProvider, appProvider);
  }

  public static UnauthorizedInterceptor newInstance(Context context, AppPreferences app) {
    return new UnauthorizedInterceptor(context, app);
  }
}
