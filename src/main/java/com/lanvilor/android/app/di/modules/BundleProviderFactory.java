/*
 * Supplies a Bundle taken from an Activity by BundleExtras.getExtras; each get() fetches the
 * Activity again and extracts the Bundle anew.
 */
package com.lanvilor.android.app.di.modules;

import android.app.Activity;
import android.os.Bundle;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BundleProviderFactory implements Factory<Bundle> {
  private final Provider<Activity> provider;

  public BundleProviderFactory(Provider<Activity> provider) {
    this.provider = provider;
  }

  @Override
  public Bundle get() {
    return provideBundle(provider.get());
  }

  public static BundleProviderFactory create(Provider<Activity> provider) {
    return new BundleProviderFactory(provider);
  }

  public static Bundle provideBundle(Activity instance) {
    Bundle bundle = BundleExtras.getExtras(instance);
    // A null from getExtras throws a NullPointerException here, so anything injected with this
    // Bundle can rely on it being non-null.
    dagger.internal.Preconditions.checkNotNull(bundle, "Cannot return null from a non-@Nullable @Provides method");
    return bundle;
  }
}
