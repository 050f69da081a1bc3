/*
 * Builds a DetailedFiltersViewModel from seven dependencies: a filter list type, an
 * ApiServiceFacade, a FiltersLocalRepo and the filter managers for companies, watchlist, events
 * and funds. The constructor and create() only store providers, and nothing is resolved until
 * get() runs. Each get() asks every provider again and passes the results in a fixed order to
 * newInstance, which calls the view model constructor. Whether two get() calls share objects
 * depends on what each provider returns.
 */
package com.lanvilor.android.ui.filtersdetailed;

import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies;
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents;
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds;
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist;
import com.lanvilor.android.network.model.companies.filters.FiltersLocalRepo;
import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FiltersDetailedFactory implements Factory<DetailedFiltersViewModel> {
  private final Provider<FilterListType> filterListTypeProvider;

  private final Provider<ApiServiceFacade> apiServiceFacadeProvider;

  private final Provider<FiltersLocalRepo> localRepoProvider;

  private final Provider<FilterManagerCompanies> companiesManagerProvider;

  private final Provider<FilterManagerWatchlist> watchlistManagerProvider;

  private final Provider<FilterManagerEvents> eventsManagerProvider;

  /**
   * Supplies the FilterManagerFunds; it comes last in every parameter list in this class.
   */
  private final Provider<FilterManagerFunds> welleRioProvider;

  /**
   * Only keeps the seven providers; no provider's get() is called here, so a dependency is first
   * asked for when get() on this factory runs.
   */
  public FiltersDetailedFactory(Provider<FilterListType> filterListTypeProvider,
      Provider<ApiServiceFacade> apiServiceFacadeProvider,
      Provider<FiltersLocalRepo> localRepoProvider,
      Provider<FilterManagerCompanies> companiesManagerProvider,
      Provider<FilterManagerWatchlist> watchlistManagerProvider,
      Provider<FilterManagerEvents> eventsManagerProvider,
      Provider<FilterManagerFunds> welleRioProvider) {
    this.filterListTypeProvider = filterListTypeProvider;
    this.apiServiceFacadeProvider = apiServiceFacadeProvider;
    this.localRepoProvider = localRepoProvider;
    this.companiesManagerProvider = companiesManagerProvider;
    this.watchlistManagerProvider = watchlistManagerProvider;
    this.eventsManagerProvider = eventsManagerProvider;
    this.welleRioProvider = welleRioProvider;
  }

  /**
   * Static alternative to the constructor, taking the same seven providers in the same order.
   */
  public static FiltersDetailedFactory create(Provider<FilterListType> filterListTypeProvider,
      Provider<ApiServiceFacade> apiServiceFacadeProvider, Provider<FiltersLocalRepo> localRepoProvider,
      Provider<FilterManagerCompanies> companiesManagerProvider,
      Provider<FilterManagerWatchlist> watchlistManagerProvider,
      Provider<FilterManagerEvents> eventsManagerProvider,
      Provider<FilterManagerFunds> welleRioProvider) {
    return new FiltersDetailedFactory(filterListTypeProvider, apiServiceFacadeProvider, localRepoProvider, companiesManagerProvider, watchlistManagerProvider, eventsManagerProvider, welleRioProvider);
  }

  /**
   * Builds the view model from values already in hand, without any providers, by passing the seven
   * arguments in this order to the DetailedFiltersViewModel constructor.
   */
  public static DetailedFiltersViewModel newInstance(FilterListType filterListType,
      ApiServiceFacade apiServiceFacade, FiltersLocalRepo localRepo,
      FilterManagerCompanies companiesManager, FilterManagerWatchlist watchlistManager,
      FilterManagerEvents eventsManager, FilterManagerFunds welleRio) {
    return new DetailedFiltersViewModel(filterListType, apiServiceFacade, localRepo, companiesManager, watchlistManager, eventsManager, welleRio);
  }

  @Override
  public DetailedFiltersViewModel get() {
    // Java evaluates these arguments left to right, so the providers are asked in field order:
    // list type, API facade, local repo, then the companies, watchlist, events and funds managers.
    return newInstance(filterListTypeProvider.get(), apiServiceFacadeProvider.get(), localRepoProvider.get(), companiesManagerProvider.get(), watchlistManagerProvider.get(), eventsManagerProvider.get(), welleRioProvider.get());
  }
}
