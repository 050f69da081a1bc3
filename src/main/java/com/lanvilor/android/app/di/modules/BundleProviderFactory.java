package com.lanvilor.android.app.di.modules;

import android.app.Activity;
import android.os.Bundle;

import d.c.c_2;
import f.a.a_2;

public final class BundleProviderFactory implements c_2<Bundle> {
  private final a_2<Activity> provider;

  public BundleProviderFactory(a_2<Activity> provider) {
    this.provider = provider;
  }

  @Override
  public Bundle get() {
    // The activity is requested on every call, so its extras are read again each time.
    return provideBundle(provider.get());
  }

  public static BundleProviderFactory create(a_2<Activity> provider) {
    return new BundleProviderFactory(provider);
  }

  public static Bundle provideBundle(Activity instance) {
    Bundle bundle = BundleExtras.getExtras(instance);
    // A null bundle is not allowed here; the message passed here states that rule.
    d.c.f_2.a(bundle, "Cannot return null from a non-@Nullable @Provides method");
    return bundle;
  }
}
