/*
 * Supplies ActivateRequestData read out of a Bundle. get() asks the Bundle provider on every call
 * and passes the result to provideActivateRequestState, which reads the data through BundleExtras.
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import com.lanvilor.android.ui.activaterequest.ActivateRequestData;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ActivateRequestStateFactory implements Factory<ActivateRequestData> {
  private final Provider<Bundle> provider;

  public ActivateRequestStateFactory(Provider<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public ActivateRequestData get() {
    return provideActivateRequestState(provider.get());
  }

  public static ActivateRequestStateFactory create(Provider<Bundle> provider) {
    return new ActivateRequestStateFactory(provider);
  }

  public static ActivateRequestData provideActivateRequestState(Bundle bundle) {
    ActivateRequestData data = BundleExtras.getActivateRequestData(bundle);
    // A missing value is not allowed: a null from BundleExtras becomes a NullPointerException with
    // this message instead of reaching the injection site.
    dagger.internal.Preconditions.checkNotNull(data, "Cannot return null from a non-@Nullable @Provides method");
    return data;
  }
}
