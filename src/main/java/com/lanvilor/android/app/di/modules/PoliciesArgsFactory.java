/*
 * Turns the PolicyType stored in a Bundle into an injectable value via BundleExtras.getPolicyType.
 * If the lookup returns null, the Preconditions check throws a NullPointerException with a fixed
 * message instead of injecting null.
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Reads the PolicyType from the injected Bundle on every get(). create() builds a new factory
 * each time.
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

  public static PoliciesArgsFactory create(Provider<Bundle> bundleProvider) {
    return new PoliciesArgsFactory(bundleProvider);
  }

  /**
   * Static form that applies the same lookup and null check to a Bundle the caller already holds.
   */
  public static com.lanvilor.android.ui.policies.PolicyType providePoliciesArgs(Bundle bundle) {
    return Preconditions.checkNotNull(BundleExtras.getPolicyType(bundle), "Cannot return null from a non-@Nullable @Provides method");
  }
}
