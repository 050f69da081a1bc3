/*
 * Supplies a StoreService built by NetworkModule.provideStoreService from a ServiceFactory. get()
 * asks the provider for a ServiceFactory on every call and passes it, with the module given at
 * construction, to provideStore. No result is kept, so any reuse of one StoreService has to be
 * arranged outside this class.
 */
package com.lanvilor.android.app.di.modules;

import client.mobile.app.network.api.StoreService;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideStoreFactory implements Factory<StoreService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> networkHelperProvider;

  public ProvideStoreFactory(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    this.module = module;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static ProvideStoreFactory create(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    return new ProvideStoreFactory(module, networkHelperProvider);
  }

  public static StoreService provideStore(NetworkModule instance, ServiceFactory networkHelper) {
    StoreService provided = instance.provideStoreService(networkHelper);
    // A null StoreService throws NullPointerException here.
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  @Override
  public StoreService get() {
    return provideStore(module, networkHelperProvider.get());
  }
}
