/*
 * Supplies an OkHttpClient by calling provideDefaultOkHttpClient on the ApiModule instance it
 * holds. No provider is involved, and each get() calls the module again.
 */
package com.lanvilor.android.app.di.modules;

import dagger.internal.Factory;

public final class ClientFactory implements Factory<okhttp3.OkHttpClient> {
  private final ApiModule module;

  public ClientFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    return provideClient(module);
  }

  public static ClientFactory create(ApiModule module) {
    return new ClientFactory(module);
  }

  public static okhttp3.OkHttpClient provideClient(ApiModule instance) {
    okhttp3.OkHttpClient client = instance.provideDefaultOkHttpClient();
    // A null client is rejected with a NullPointerException.
    dagger.internal.Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
