/*
 * Supplies the OkHttpClient that NetworkModule.provideOkHttpClient builds from AppPreferences, a
 * TokenAuthenticator and an UnauthorizedInterceptor. The module is held directly, while the three
 * inputs stay behind providers until get() runs and passes them on. A null client throws a
 * NullPointerException. No client is cached here, so each get() asks the module to build one
 * again.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.app.AppPreferences;
import com.lanvilor.android.network.helpers.TokenAuthenticator;
import com.lanvilor.android.network.helpers.UnauthorizedInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<AppPreferences> appProvider;

  private final Provider<TokenAuthenticator> listenerProvider;

  private final Provider<UnauthorizedInterceptor> networkHelperProvider;

  public OkHttpClientFactory(NetworkModule module,
      Provider<AppPreferences> appProvider,
      Provider<TokenAuthenticator> listenerProvider,
      Provider<UnauthorizedInterceptor> networkHelperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.listenerProvider = listenerProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so preferences, then authenticator, then interceptor
    // are resolved before the module call; a failure in any of them happens before a client is
    // built.
    return provideOkHttpClient(module, appProvider.get(), listenerProvider.get(), networkHelperProvider.get());
  }

  public static OkHttpClientFactory create(NetworkModule module,
      Provider<AppPreferences> appProvider,
      Provider<TokenAuthenticator> listenerProvider,
      Provider<UnauthorizedInterceptor> networkHelperProvider) {
    return new OkHttpClientFactory(module, appProvider, listenerProvider, networkHelperProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance, AppPreferences app, TokenAuthenticator listener, UnauthorizedInterceptor networkHelper) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient( app, listener, networkHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
