package com.lanvilor.android.app.di.modules;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the argument Bundle of the current fragment through BundleExtractor. It is read again on
 * every get().
 */
public final class ProvideBundleFactory implements Factory<Bundle> {
  private final Provider<Fragment> fragmentProvider;

  public ProvideBundleFactory(Provider<Fragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  public static ProvideBundleFactory create(Provider<Fragment> fragmentProvider) {
    return new ProvideBundleFactory(fragmentProvider);
  }

  public static Bundle provideBundle(Fragment fragment) {
    Bundle instance = BundleExtractor.getArguments(fragment);
    // A null Bundle from BundleExtractor throws NullPointerException here instead of being
    // injected.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  @Override
  public Bundle get() {
    return provideBundle(fragmentProvider.get());
  }
}
