/*
 * Supplies an EventService made by NetworkModule.provideEventService from a ServiceFactory. The
 * module instance is fixed at construction, while the ServiceFactory is requested from its
 * provider on each get(). The result is not kept, so every call reaches the module.
 */
package com.lanvilor.android.app.di.modules;

import app.network.api2.EventService;
import com.lanvilor.android.network.helpers.ServiceFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideServiceFactory implements Factory<EventService> {
  private final NetworkModule module;

  private final Provider<ServiceFactory> networkHelperProvider;

  public ProvideServiceFactory(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    this.module = module;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static ProvideServiceFactory create(NetworkModule module,
      Provider<ServiceFactory> networkHelperProvider) {
    return new ProvideServiceFactory(module, networkHelperProvider);
  }

  public static EventService provideService(NetworkModule instance, ServiceFactory networkHelper) {
    EventService provided = instance.provideEventService(networkHelper);
    // A null from the module becomes a NullPointerException rather than an injected null.
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  @Override
  public EventService get() {
    return provideService(module, networkHelperProvider.get());
  }
}
