package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import d.c.c_2;
import f.a.a_2;

public final class SecondArgumentIntFactory implements c_2<Integer> {
  private final a_2<Bundle> provider;

  public SecondArgumentIntFactory(a_2<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public Integer get() {
    // Boxing the primitive result means get() never returns null.
    return provideSecondArgumentInt(provider.get());
  }

  public static SecondArgumentIntFactory create(a_2<Bundle> provider) {
    return new SecondArgumentIntFactory(provider);
  }

  public static int provideSecondArgumentInt(Bundle arg) {
    // Reads the funds manager id; the fund id comes from FirstArgumentIntFactory instead.
    return FundBundleArgs.getWelleRioId(arg);
  }
}
