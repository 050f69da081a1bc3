/*
 * Supplies an OkHttpClient from NetworkModule.provideTimeoutOkHttpClient, using the module
 * instance kept since construction rather than a provider. Each get() calls that module method
 * again, and a null return throws a NullPointerException.
 */
package com.lanvilor.android.app.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class DefaultOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Held directly because provideTimeoutOkHttpClient is called on this instance.
   */
  private final NetworkModule module;

  public DefaultOkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideDefaultOkHttpClient(module);
  }

  public static DefaultOkHttpClientFactory create(NetworkModule module) {
    return new DefaultOkHttpClientFactory(module);
  }

  public static OkHttpClient provideDefaultOkHttpClient(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideTimeoutOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
