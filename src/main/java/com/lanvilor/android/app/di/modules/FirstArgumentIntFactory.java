/*
 * Supplies an Integer read from a Bundle by BundleExtractor.getFundId, fetching the Bundle from
 * its provider on each get().
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FirstArgumentIntFactory implements Factory<Integer> {
  private final Provider<Bundle> provider;

  public FirstArgumentIntFactory(Provider<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public Integer get() {
    return provideFirstArgumentInt(provider.get());
  }

  public static FirstArgumentIntFactory create(Provider<Bundle> provider) {
    return new FirstArgumentIntFactory(provider);
  }

  /**
   * This returns a primitive int, so no null check is needed; get() boxes it to Integer.
   */
  public static int provideFirstArgumentInt(Bundle arg) {
    return BundleExtractor.getFundId(arg);
  }
}
