/*
 * Supplies a Gson built by ApiModule.provideGson from two helpers, a BooleanTypeAdapter and a
 * WatchlistTileDeserializer, each taken from its own provider. get() resolves both providers on
 * every call and passes them, in that order, together with the held module. Nothing here caches
 * the Gson.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.helpers.BooleanTypeAdapter;
import com.lanvilor.android.network.helpers.WatchlistTileDeserializer;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GsonFactory implements Factory<com.google.gson.Gson> {
  private final ApiModule module;

  private final Provider<BooleanTypeAdapter> helperProvider;

  private final Provider<WatchlistTileDeserializer> mapperProvider;

  public GsonFactory(ApiModule module, Provider<BooleanTypeAdapter> helperProvider,
      Provider<WatchlistTileDeserializer> mapperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public com.google.gson.Gson get() {
    return provideGson(module, helperProvider.get(), mapperProvider.get());
  }

  public static GsonFactory create(ApiModule module, Provider<BooleanTypeAdapter> helperProvider,
      Provider<WatchlistTileDeserializer> mapperProvider) {
    return new GsonFactory(module, helperProvider, mapperProvider);
  }

  public static com.google.gson.Gson provideGson(ApiModule instance, BooleanTypeAdapter helper,
      WatchlistTileDeserializer mapper) {
    // This method only forwards the two helpers to the module; a null Gson throws a
    // NullPointerException.
    com.google.gson.Gson gson = instance.provideGson(helper, mapper);
    dagger.internal.Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }
}
