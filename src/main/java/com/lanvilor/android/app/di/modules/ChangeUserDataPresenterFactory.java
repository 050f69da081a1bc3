/*
 * Supplies a ChangeUserDataType, not a presenter, read from a Bundle through
 * BundleExtras.getChangeUserDataType. get() fetches the Bundle from its provider each time.
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import com.lanvilor.android.ui.changeuserdata.ChangeUserDataType;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChangeUserDataPresenterFactory implements Factory<ChangeUserDataType> {
  private final Provider<Bundle> provider;

  public ChangeUserDataPresenterFactory(Provider<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public ChangeUserDataType get() {
    return provideChangeUserDataPresenter(provider.get());
  }

  public static ChangeUserDataPresenterFactory create(Provider<Bundle> provider) {
    return new ChangeUserDataPresenterFactory(provider);
  }

  public static ChangeUserDataType provideChangeUserDataPresenter(Bundle bundle) {
    ChangeUserDataType type = BundleExtras.getChangeUserDataType(bundle);
    // The Bundle must yield a type: a null lookup throws a NullPointerException with this message
    // instead of injecting null.
    dagger.internal.Preconditions.checkNotNull(type, "Cannot return null from a non-@Nullable @Provides method");
    return type;
  }
}
