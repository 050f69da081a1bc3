/*
 * Supplies an RxPermissions helper bound to an Activity. get() takes the current Activity from the
 * provider and delegates creation to ActivityModule.provideActivityHelper, and nothing is cached
 * here.
 */
package com.lanvilor.android.app.di.modules;

import android.app.Activity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ActivityBoundFactory implements Factory<com.tbruyelle.rxpermissions2.RxPermissions> {
  private final Provider<Activity> provider;

  public ActivityBoundFactory(Provider<Activity> provider) {
    this.provider = provider;
  }

  @Override
  public com.tbruyelle.rxpermissions2.RxPermissions get() {
    return provideActivityHelper(provider.get());
  }

  public static ActivityBoundFactory create(Provider<Activity> provider) {
    return new ActivityBoundFactory(provider);
  }

  public static com.tbruyelle.rxpermissions2.RxPermissions provideActivityHelper(Activity instance) {
    com.tbruyelle.rxpermissions2.RxPermissions helper = ActivityModule.provideActivityHelper(instance);
    // A null from the module method fails here with a NullPointerException instead of being
    // injected.
    dagger.internal.Preconditions.checkNotNull(helper, "Cannot return null from a non-@Nullable @Provides method");
    return helper;
  }
}
