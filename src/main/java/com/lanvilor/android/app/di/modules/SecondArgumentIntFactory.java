/*
 * Supplies an Integer read from a Bundle by BundleExtractor.getWelleRioId, asking the Bundle
 * provider again on each get().
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SecondArgumentIntFactory implements Factory<Integer> {
  private final Provider<Bundle> provider;

  public SecondArgumentIntFactory(Provider<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public Integer get() {
    return provideSecondArgumentInt(provider.get());
  }

  public static SecondArgumentIntFactory create(Provider<Bundle> provider) {
    return new SecondArgumentIntFactory(provider);
  }

  /**
   * The result is a primitive int and cannot be null, so there is no checkNotNull here; get()
   * boxes it.
   */
  public static int provideSecondArgumentInt(Bundle arg) {
    return BundleExtractor.getWelleRioId(arg);
  }
}
