/*
 * Supplies a WatchlistApi built by NetworkModule.provideWatchlistApi from a ServiceFactory. The
 * stored module and ServiceFactory provider meet in get(), which fetches the ServiceFactory anew
 * each time and delegates to provideSessionApi. That static method can also be called with objects
 * the caller already holds.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.WatchlistApi;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSessionApiFactory implements Factory<WatchlistApi> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> networkHelperProvider;

  public ProvideSessionApiFactory(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    this.module = module;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static ProvideSessionApiFactory create(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    return new ProvideSessionApiFactory(module, networkHelperProvider);
  }

  public static WatchlistApi provideSessionApi(NetworkModule instance,
      ServiceFactory networkHelper) {
    WatchlistApi provided = instance.provideWatchlistApi(networkHelper);
    // Rejects a null WatchlistApi with NullPointerException.
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  @Override
  public WatchlistApi get() {
    return provideSessionApi(module, networkHelperProvider.get());
  }
}
