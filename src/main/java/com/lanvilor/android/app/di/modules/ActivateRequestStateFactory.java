package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import com.lanvilor.android.ui.activaterequest.ActivateRequestData;

import d.c.c_2;
import f.a.a_2;

public final class ActivateRequestStateFactory implements c_2<ActivateRequestData> {
  private final a_2<Bundle> provider;

  public ActivateRequestStateFactory(a_2<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public ActivateRequestData get() {
    // The bundle is requested and decoded again on every call; no state is kept here.
    return provideActivateRequestState(provider.get());
  }

  public static ActivateRequestStateFactory create(a_2<Bundle> provider) {
    return new ActivateRequestStateFactory(provider);
  }

  public static ActivateRequestData provideActivateRequestState(Bundle bundle) {
    ActivateRequestData data = BundleExtras.getActivateRequestData(bundle);
    // The state read from the bundle must not be null; the message passed here states that rule.
    d.c.f_2.a(data, "Cannot return null from a non-@Nullable @Provides method");
    return data;
  }
}
