/*
 * Supplies a ReactiveLocationProvider, built by ApplicationModule.provideStorage from the
 * Application that the injected provider returns. get() delegates to the static method, which
 * turns a null result into a NullPointerException carrying the fixed message. No instance is kept
 * here, so repeated get() calls repeat the module call.
 */
package com.lanvilor.android.app.di.modules;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationServiceFactory implements Factory<pl.charmas.android.reactivelocation2.ReactiveLocationProvider> {
  private final Provider<Application> applicationProvider;

  public ApplicationServiceFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public pl.charmas.android.reactivelocation2.ReactiveLocationProvider get() {
    return provideApplicationService(applicationProvider.get());
  }

  public static ApplicationServiceFactory create(Provider<Application> applicationProvider) {
    return new ApplicationServiceFactory(applicationProvider);
  }

  /**
   * Static, so code that already holds the Application can run the same call and null check
   * without a factory.
   */
  public static pl.charmas.android.reactivelocation2.ReactiveLocationProvider provideApplicationService(Application application) {
    return Preconditions.checkNotNull(ApplicationModule.provideStorage(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
