/*
 * Supplies a WatchlistAdapter for Dagger by taking a CompanyEventsFragment from its provider on
 * each get() and handing it to provideWatchlistAdapter, caching nothing.
 */
package com.lanvilor.android.app.di.modules;

import app.company.events.CompanyEventsFragment;
import app.di.watchlist.WatchlistAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WatchlistAdapterFactory implements Factory<WatchlistAdapter> {
  private final Provider<CompanyEventsFragment> fragmentProvider;

  public WatchlistAdapterFactory(Provider<CompanyEventsFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public WatchlistAdapter get() {
    return provideWatchlistAdapter(fragmentProvider.get());
  }

  public static WatchlistAdapterFactory create(Provider<CompanyEventsFragment> fragmentProvider) {
    return new WatchlistAdapterFactory(fragmentProvider);
  }

  /**
   * The adapter is whatever BasicFragmentModule.provideBasicPresenter returns for the fragment; a
   * null there makes checkNotNull throw NullPointerException.
   */
  public static WatchlistAdapter provideWatchlistAdapter(CompanyEventsFragment fragment) {
    return Preconditions.checkNotNull(BasicFragmentModule.provideBasicPresenter(fragment),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
