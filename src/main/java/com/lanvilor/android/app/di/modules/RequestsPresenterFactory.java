/*
 * Supplies a RequestTilesAdapter for a RequestsActivity. Each get() fetches the activity from its
 * provider and delegates to RequestsModule.provideRequestsPresenter, with no caching in this
 * class.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.requests.RequestTilesAdapter;
import com.lanvilor.android.ui.requests.RequestsActivity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestsPresenterFactory implements Factory<RequestTilesAdapter> {
  private final Provider<RequestsActivity> provider;

  public RequestsPresenterFactory(Provider<RequestsActivity> provider) {
    this.provider = provider;
  }

  @Override
  public RequestTilesAdapter get() {
    return provideRequestsPresenter(provider.get());
  }

  public static RequestsPresenterFactory create(Provider<RequestsActivity> provider) {
    return new RequestsPresenterFactory(provider);
  }

  public static RequestTilesAdapter provideRequestsPresenter(RequestsActivity instance) {
    RequestTilesAdapter adapter = RequestsModule.provideRequestsPresenter(instance);
    // A null adapter throws a NullPointerException with this message, so injection never receives
    // null.
    dagger.internal.Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
