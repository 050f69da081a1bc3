/*
 * Supplies a String read from a Bundle by BundleExtractor.getWelleRioTermsAndConditions, fetching
 * the Bundle anew on each get().
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ArgumentStringFactory implements Factory<String> {
  private final Provider<Bundle> provider;

  public ArgumentStringFactory(Provider<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public String get() {
    return provideArgumentString(provider.get());
  }

  public static ArgumentStringFactory create(Provider<Bundle> provider) {
    return new ArgumentStringFactory(provider);
  }

  /**
   * The extractor's result is returned without a null check, so whatever it yields, null included,
   * goes to the injection site.
   */
  public static String provideArgumentString(Bundle arg) {
    return BundleExtractor.getWelleRioTermsAndConditions(arg);
  }
}
