/*
 * Supplies the LinkedInRegistrationData held in a Bundle by reading it with
 * BundleExtras.getLinkedInRegistrationData. The Bundle comes from its provider on every get(). If
 * the lookup returns null, injection fails with a NullPointerException instead of receiving null.
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LinkedInOneMoreStepArgsFactory implements Factory<com.lanvilor.android.ui.linkedinonemorestep.LinkedInRegistrationData> {
  private final Provider<Bundle> bundleProvider;

  public LinkedInOneMoreStepArgsFactory(Provider<Bundle> bundleProvider) {
    this.bundleProvider = bundleProvider;
  }

  @Override
  public com.lanvilor.android.ui.linkedinonemorestep.LinkedInRegistrationData get() {
    return provideLinkedInOneMoreStepArgs(bundleProvider.get());
  }

  public static LinkedInOneMoreStepArgsFactory create(Provider<Bundle> bundleProvider) {
    return new LinkedInOneMoreStepArgsFactory(bundleProvider);
  }

  /**
   * Static, so the same extraction and null check can run on a Bundle already in hand.
   */
  public static com.lanvilor.android.ui.linkedinonemorestep.LinkedInRegistrationData provideLinkedInOneMoreStepArgs(Bundle bundle) {
    return Preconditions.checkNotNull(BundleExtras.getLinkedInRegistrationData(bundle), "Cannot return null from a non-@Nullable @Provides method");
  }
}
