package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.requests.RequestTilesAdapter;
import com.lanvilor.android.ui.requests.RequestsActivity;

import d.c.c_2;
import f.a.a_2;

public final class RequestsPresenterFactory implements c_2<RequestTilesAdapter> {
  private final a_2<RequestsActivity> provider;

  public RequestsPresenterFactory(a_2<RequestsActivity> provider) {
    this.provider = provider;
  }

  @Override
  public RequestTilesAdapter get() {
    // The activity is requested on every call, and the module is asked again each time.
    return provideRequestsPresenter(provider.get());
  }

  public static RequestsPresenterFactory create(a_2<RequestsActivity> provider) {
    return new RequestsPresenterFactory(provider);
  }

  public static RequestTilesAdapter provideRequestsPresenter(RequestsActivity instance) {
    // Though named for a presenter, this yields a RequestTilesAdapter.
    RequestTilesAdapter adapter = RequestsModule.provideRequestsPresenter(instance);
    // A null adapter is not allowed; the message passed here states that rule.
    d.c.f_2.a(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
