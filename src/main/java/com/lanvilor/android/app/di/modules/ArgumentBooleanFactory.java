package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import d.c.c_2;
import f.a.a_2;

public final class ArgumentBooleanFactory implements c_2<Boolean> {
  private final a_2<Bundle> provider;

  public ArgumentBooleanFactory(a_2<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public Boolean get() {
    // The primitive result is boxed here, so get() never returns null.
    return provideArgumentBoolean(provider.get());
  }

  public static ArgumentBooleanFactory create(a_2<Bundle> provider) {
    return new ArgumentBooleanFactory(provider);
  }

  /**
   * Reads the LinkedIn connect flag from the bundle on every call.
   */
  public static boolean provideArgumentBoolean(Bundle bundle) {
    return BundleExtras.isConnectWithLinkedIn(bundle);
  }
}
