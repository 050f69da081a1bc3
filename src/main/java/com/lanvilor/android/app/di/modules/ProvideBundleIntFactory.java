/*
 * Supplies an int read from the injected Bundle through BundleExtractor.getCompanyId. The Bundle
 * is fetched from its provider again on every get().
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideBundleIntFactory implements Factory<Integer> {
  private final Provider<Bundle> bundleProvider;

  public ProvideBundleIntFactory(Provider<Bundle> bundleProvider) {
    this.bundleProvider = bundleProvider;
  }

  public static ProvideBundleIntFactory create(Provider<Bundle> bundleProvider) {
    return new ProvideBundleIntFactory(bundleProvider);
  }

  /**
   * Returns a primitive, so no null check is needed; get() boxes the value into an Integer.
   */
  public static int provideBundleInt(Bundle bundle) {
    return BundleExtractor.getCompanyId(bundle);
  }

  @Override
  public Integer get() {
    return provideBundleInt(bundleProvider.get());
  }
}
