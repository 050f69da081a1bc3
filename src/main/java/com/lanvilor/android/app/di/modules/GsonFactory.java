package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.network.helpers.BooleanTypeAdapter;
import com.lanvilor.android.network.helpers.WatchlistTileDeserializer;

import d.c.c_2;
import f.a.a_2;

public final class GsonFactory implements c_2<com.google.gson.f_2> {
  private final ApiModule module;

  private final a_2<BooleanTypeAdapter> helperProvider;

  private final a_2<WatchlistTileDeserializer> mapperProvider;

  public GsonFactory(ApiModule module, a_2<BooleanTypeAdapter> helperProvider,
      a_2<WatchlistTileDeserializer> mapperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public com.google.gson.f_2 get() {
    // Both providers are resolved on every call before the module runs; nothing is cached in this
    // class.
    return provideGson(module, helperProvider.get(), mapperProvider.get());
  }

  public static GsonFactory create(ApiModule module, a_2<BooleanTypeAdapter> helperProvider,
      a_2<WatchlistTileDeserializer> mapperProvider) {
    return new GsonFactory(module, helperProvider, mapperProvider);
  }

  /**
   * Argument order matters: the boolean adapter goes first, the watchlist tile deserializer
   * second.
   */
  public static com.google.gson.f_2 provideGson(ApiModule instance, BooleanTypeAdapter helper,
      WatchlistTileDeserializer mapper) {
    com.google.gson.f_2 gson = instance.provideGson(helper, mapper);
    // The module must not return null here; the message passed here states that rule.
    d.c.f_2.a(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }
}
