/*
 * Dagger factory that builds a TokenAuthenticator from an AppPreferences and a Retrofit instance.
 * get reads both providers only when it is called and hands the values to newInstance, which
 * constructs a new authenticator each time. create only stores the two providers, and newInstance
 * can be called directly when both values are already at hand.
 */
package com.lanvilor.android.network.helpers;

import com.lanvilor.android.app.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiRepositoryFactory implements Factory<TokenAuthenticator> {
  private final Provider<AppPreferences> appProvider;

  private final Provider<Retrofit> retrofitProvider;

  public ApiRepositoryFactory(Provider<AppPreferences> appProvider,
      Provider<Retrofit> retrofitProvider) {
    this.appProvider = appProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TokenAuthenticator get() {
    return newInstance(appProvider.get(), retrofitProvider.get());
  }

  public static ApiRepositoryFactory create(Provider<AppPreferences> appProvider,
      Provider<Retrofit> retrofitProvider) {
    return new ApiRepositoryFactory(appProvider, retrofitProvider);
  }

  public static TokenAuthenticator newInstance(AppPreferences app, Retrofit retrofit) {
    return new TokenAuthenticator(app, retrofit);
  }
}
