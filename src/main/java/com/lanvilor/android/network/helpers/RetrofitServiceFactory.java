/*
 * Dagger factory that wraps a Retrofit instance in a new ServiceFactory. The Retrofit provider is
 * read only when get runs, and each get call constructs a new ServiceFactory. newInstance skips
 * the provider for callers that already hold a Retrofit.
 */
package com.lanvilor.android.network.helpers;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitServiceFactory implements Factory<ServiceFactory> {
  private final Provider<Retrofit> retrofitProvider;

  public RetrofitServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ServiceFactory get() {
    return newInstance(retrofitProvider.get());
  }

  public static RetrofitServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new RetrofitServiceFactory(retrofitProvider);
  }

  public static ServiceFactory newInstance(Retrofit retrofit) {
    return new ServiceFactory(retrofit);
  }
}
