/*
 * Supplies a WatchlistAdapter by passing the WatchlistFragment from its provider to
 * ProfileFragmentModule.provideProfilePresenter. Nothing is cached, so each get() resolves the
 * fragment and calls the module again. A null adapter is rejected with a NullPointerException
 * carrying the fixed message.
 */
package com.lanvilor.android.app.di.modules;

import app.di.watchlist.WatchlistAdapter;
import app.di.watchlist.WatchlistFragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationProviderFactory implements Factory<WatchlistAdapter> {
  private final Provider<WatchlistFragment> dataProvider;

  public NotificationProviderFactory(Provider<WatchlistFragment> dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public WatchlistAdapter get() {
    return provideNotification(dataProvider.get());
  }

  public static NotificationProviderFactory create(Provider<WatchlistFragment> dataProvider) {
    return new NotificationProviderFactory(dataProvider);
  }

  public static WatchlistAdapter provideNotification(WatchlistFragment dataProvider) {
    return Preconditions.checkNotNull(ProfileFragmentModule.provideProfilePresenter(dataProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
