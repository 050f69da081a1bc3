/*
 * Supplies an AuthService by asking NetworkModule to build it from a ServiceFactory. The
 * constructor and static create store the module and a provider. Each get() pulls a ServiceFactory
 * from that provider and passes both to provideAuthService, which rejects a null result. Nothing
 * is cached here, so repeated get() calls invoke the module each time.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.AuthService;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAuthServiceFactory implements Factory<AuthService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> networkHelperProvider;

  public ProvideAuthServiceFactory(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    this.module = module;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static ProvideAuthServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    return new ProvideAuthServiceFactory(module, networkHelperProvider);
  }

  public static AuthService provideAuthService(NetworkModule instance,
      ServiceFactory networkHelper) {
    AuthService provided = instance.provideAuthService(networkHelper);
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  @Override
  public AuthService get() {
    return provideAuthService(module, networkHelperProvider.get());
  }
}
