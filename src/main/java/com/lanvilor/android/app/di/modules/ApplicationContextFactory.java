/*
 * Supplies a Context by taking the Application from its provider and passing it to
 * ApplicationModule.provideContext. If that returns null, the call fails at once with a
 * NullPointerException. Nothing is cached, so every get() resolves the provider and calls the
 * module again.
 */
package com.lanvilor.android.app.di.modules;

import android.app.Application;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationContextFactory implements Factory<Context> {
  private final Provider<Application> applicationProvider;

  public ApplicationContextFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideApplicationContext(applicationProvider.get());
  }

  public static ApplicationContextFactory create(Provider<Application> applicationProvider) {
    return new ApplicationContextFactory(applicationProvider);
  }

  public static Context provideApplicationContext(Application application) {
    return Preconditions.checkNotNull(ApplicationModule.provideContext(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
