package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import d.c.c_2;
import f.a.a_2;

public final class ArgumentStringFactory implements c_2<String> {
  private final a_2<Bundle> provider;

  public ArgumentStringFactory(a_2<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public String get() {
    // The bundle is requested and read again on every call.
    return provideArgumentString(provider.get());
  }

  public static ArgumentStringFactory create(a_2<Bundle> provider) {
    return new ArgumentStringFactory(provider);
  }

  /**
   * Returns the terms text as read, with no null check of its own.
   */
  public static String provideArgumentString(Bundle arg) {
    return FundBundleArgs.getWelleRioTermsAndConditions(arg);
  }
}
