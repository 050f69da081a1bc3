package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import com.lanvilor.android.ui.changeuserdata.ChangeUserDataType;

import d.c.c_2;
import f.a.a_2;

public final class ChangeUserDataPresenterFactory implements c_2<ChangeUserDataType> {
  private final a_2<Bundle> provider;

  public ChangeUserDataPresenterFactory(a_2<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public ChangeUserDataType get() {
    // The bundle is requested and read again on every call.
    return provideChangeUserDataPresenter(provider.get());
  }

  public static ChangeUserDataPresenterFactory create(a_2<Bundle> provider) {
    return new ChangeUserDataPresenterFactory(provider);
  }

  /**
   * Though named for a presenter, this yields the ChangeUserDataType stored in the bundle.
   */
  public static ChangeUserDataType provideChangeUserDataPresenter(Bundle bundle) {
    ChangeUserDataType type = BundleExtras.getChangeUserDataType(bundle);
    // A null type is not allowed; the message passed here states that rule.
    d.c.f_2.a(type, "Cannot return null from a non-@Nullable @Provides method");
    return type;
  }
}
