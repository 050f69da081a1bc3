/*
 * Supplies a WatchlistAdapter for a CompanyNewsFragment by passing the fragment to
 * ReportFragmentModule.provideReportPresenter. The fragment comes from the provider on every
 * get(). The static helper lets other code take the same path with a fragment it already holds.
 */
package com.lanvilor.android.app.di.modules;

import app.company.news.CompanyNewsFragment;
import app.di.watchlist.WatchlistAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDataSourceFactory implements Factory<WatchlistAdapter> {
  private final Provider<CompanyNewsFragment> provider;

  public ProvideDataSourceFactory(Provider<CompanyNewsFragment> provider) {
    this.provider = provider;
  }

  public static ProvideDataSourceFactory create(Provider<CompanyNewsFragment> provider) {
    return new ProvideDataSourceFactory(provider);
  }

  public static WatchlistAdapter provideDataSource(CompanyNewsFragment fragment) {
    WatchlistAdapter instance = ReportFragmentModule.provideReportPresenter(fragment);
    // Throws NullPointerException if the module returns null.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  @Override
  public WatchlistAdapter get() {
    return provideDataSource(provider.get());
  }
}
