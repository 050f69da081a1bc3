/*
 * Supplies a Retrofit for Dagger through NetworkModule.provideRetrofitAlt, passing an OkHttpClient
 * and a Gson drawn from their providers on every get(), client first, then Gson. It has the same
 * structure as ProvideRetrofitFactory but calls the module's other Retrofit method, and caches
 * nothing.
 */
package com.lanvilor.android.app.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ProvideRetrofitAltFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public ProvideRetrofitAltFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitAlt(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static ProvideRetrofitAltFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new ProvideRetrofitAltFactory(module, okHttpClientProvider, gsonProvider);
  }

  /**
   * Usable without a factory instance; checkNotNull turns a null Retrofit from the module into a
   * NullPointerException carrying the message below.
   */
  public static Retrofit provideRetrofitAlt(NetworkModule instance, OkHttpClient okHttpClient,
      Gson gson) {
    return Preconditions.checkNotNull(instance.provideRetrofitAlt(okHttpClient, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
