/*
 * Supplies a Boolean taken from a Bundle via BundleExtras.isConnectWithLinkedIn, and each get()
 * asks the Bundle provider again.
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ArgumentBooleanFactory implements Factory<Boolean> {
  private final Provider<Bundle> provider;

  public ArgumentBooleanFactory(Provider<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public Boolean get() {
    return provideArgumentBoolean(provider.get());
  }

  public static ArgumentBooleanFactory create(Provider<Bundle> provider) {
    return new ArgumentBooleanFactory(provider);
  }

  /**
   * This returns a primitive, so there is no null check; get() boxes the value to Boolean.
   */
  public static boolean provideArgumentBoolean(Bundle bundle) {
    return BundleExtras.isConnectWithLinkedIn(bundle);
  }
}
