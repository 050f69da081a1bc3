package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import d.c.c_2;
import f.a.a_2;

public final class FirstArgumentIntFactory implements c_2<Integer> {
  private final a_2<Bundle> provider;

  public FirstArgumentIntFactory(a_2<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public Integer get() {
    // The primitive int is boxed here, so get() never returns null.
    return provideFirstArgumentInt(provider.get());
  }

  public static FirstArgumentIntFactory create(a_2<Bundle> provider) {
    return new FirstArgumentIntFactory(provider);
  }

  /**
   * Reads the fund id from the bundle on every call.
   */
  public static int provideFirstArgumentInt(Bundle arg) {
    return FundBundleArgs.getFundId(arg);
  }
}
