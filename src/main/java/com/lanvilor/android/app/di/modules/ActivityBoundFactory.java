package com.lanvilor.android.app.di.modules;

import android.app.Activity;

import d.c.c_2;
import f.a.a_2;

public final class ActivityBoundFactory implements c_2<c.e.a.b_2> {
  private final a_2<Activity> provider;

  public ActivityBoundFactory(a_2<Activity> provider) {
    this.provider = provider;
  }

  @Override
  public c.e.a.b_2 get() {
    // The activity is requested on every call, and the module is asked again each time.
    return provideActivityHelper(provider.get());
  }

  public static ActivityBoundFactory create(a_2<Activity> provider) {
    return new ActivityBoundFactory(provider);
  }

  public static c.e.a.b_2 provideActivityHelper(Activity instance) {
    c.e.a.b_2 helper = ActivityModule.provideActivityHelper(instance);
    // A null helper is not allowed; the message passed here states that rule.
    d.c.f_2.a(helper, "Cannot return null from a non-@Nullable @Provides method");
    return helper;
  }
}
