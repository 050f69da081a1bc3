package com.lanvilor.android.app.di.modules;

import android.os.Bundle;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Reads the PolicyType from the injected Bundle on every get(). There is no create() helper, so
 * build it through the constructor.
 */
public final class PoliciesArgsFactory implements Factory<com.lanvilor.android.ui.policies.PolicyType> {
  private final Provider<Bundle> bundleProvider;

  public PoliciesArgsFactory(Provider<Bundle> bundleProvider) {
    this.bundleProvider = bundleProvider;
  }

  @Override
  public com.lanvilor.android.ui.policies.PolicyType get() {
    return providePoliciesArgs(bundleProvider.get());
  }

  public static com.lanvilor.android.ui.policies.PolicyType providePoliciesArgs(Bundle bundle) {
    // A null from BundleExtras throws NullPointerException.
    return Preconditions.checkNotNull(BundleExtras.providePoliciesArgs(bundle), "Cannot return null from a non-@Nullable @Provides method");
  }
}
