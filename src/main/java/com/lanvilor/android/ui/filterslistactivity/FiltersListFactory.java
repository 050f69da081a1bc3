/*
 * Builds a FilterListViewModel from four filter managers: companies, funds, watchlist and events.
 * The constructor and create() only keep the providers. get() resolves every provider and hands
 * the results to newInstance, which calls the view model constructor directly. Unlike
 * FiltersDetailedFactory, no filter list type, API facade or local repo is involved.
 */
package com.lanvilor.android.ui.filterslistactivity;

import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies;
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents;
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds;
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FiltersListFactory implements Factory<FilterListViewModel> {
  private final Provider<FilterManagerCompanies> companiesManagerProvider;

  /**
   * The funds manager provider comes second here, matching the FilterListViewModel constructor,
   * rather than last as in FiltersDetailedFactory.
   */
  private final Provider<FilterManagerFunds> welleRioProvider;

  private final Provider<FilterManagerWatchlist> watchlistManagerProvider;

  private final Provider<FilterManagerEvents> eventsManagerProvider;

  /**
   * Stores the providers without calling them.
   */
  public FiltersListFactory(Provider<FilterManagerCompanies> companiesManagerProvider,
      Provider<FilterManagerFunds> welleRioProvider,
      Provider<FilterManagerWatchlist> watchlistManagerProvider,
      Provider<FilterManagerEvents> eventsManagerProvider) {
    this.companiesManagerProvider = companiesManagerProvider;
    this.welleRioProvider = welleRioProvider;
    this.watchlistManagerProvider = watchlistManagerProvider;
    this.eventsManagerProvider = eventsManagerProvider;
  }

  public static FiltersListFactory create(
      Provider<FilterManagerCompanies> companiesManagerProvider,
      Provider<FilterManagerFunds> welleRioProvider,
      Provider<FilterManagerWatchlist> watchlistManagerProvider,
      Provider<FilterManagerEvents> eventsManagerProvider) {
    return new FiltersListFactory(companiesManagerProvider, welleRioProvider, watchlistManagerProvider, eventsManagerProvider);
  }

  /**
   * Lets a caller build the view model from managers it already holds; the argument order is
   * companies, funds, watchlist, events.
   */
  public static FilterListViewModel newInstance(FilterManagerCompanies companiesManager,
      FilterManagerFunds welleRio, FilterManagerWatchlist watchlistManager,
      FilterManagerEvents eventsManager) {
    return new FilterListViewModel(companiesManager, welleRio, watchlistManager, eventsManager);
  }

  @Override
  public FilterListViewModel get() {
    // The providers are asked left to right, in the order companies, funds, watchlist, events, and
    // every call to this method asks them all again.
    return newInstance(companiesManagerProvider.get(), welleRioProvider.get(), watchlistManagerProvider.get(), eventsManagerProvider.get());
  }
}
