/*
 * Supplies a Retrofit instance from NetworkModule.provideRetrofitDefault, feeding it the
 * OkHttpClient and Gson taken from their providers. Both providers are resolved on every get(),
 * the client first and then Gson, before the module builds the Retrofit. No instance is cached
 * here, and a null return throws a NullPointerException.
 */
package com.lanvilor.android.app.di.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public RetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, clientProvider.get(), gsonProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new RetrofitFactory(module, clientProvider, gsonProvider);
  }

  /**
   * Static form for callers that already hold the module, client and Gson; it applies the same
   * null check.
   */
  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient client, Gson gson) {
    return Preconditions.checkNotNull(instance.provideRetrofitDefault( client, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
