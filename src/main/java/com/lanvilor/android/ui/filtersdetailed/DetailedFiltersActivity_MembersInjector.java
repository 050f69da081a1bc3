/*
 * Assigns a filter list type and four list adapters directly onto fields of a
 * DetailedFiltersActivity, with one static method per field, so the caller decides which fields
 * get set and in what order.
 */
package com.lanvilor.android.ui.filtersdetailed;

import dagger.MembersInjector;

public final class DetailedFiltersActivity_MembersInjector implements MembersInjector<DetailedFiltersActivity> {
  /**
   * This method has no body, so calling it on its own leaves all five fields exactly as they were.
   */
  @Override
  public void injectMembers(DetailedFiltersActivity instance) {
    // Members are set through the static inject methods below.
  }

  /**
   * The parameter is named filterCategory, but it is stored as the activity's filterListType;
   * passing null leaves that field null.
   */
  public static void injectFilterListType(DetailedFiltersActivity instance,
      FilterListType filterCategory) {
    instance.filterListType = filterCategory;
  }

  /**
   * Each adapter method writes one field only; the field names carry a detailed prefix that the
   * parameter names lack.
   */
  public static void injectCompaniesFiltersAdapter(DetailedFiltersActivity instance,
      CompaniesFilterAdapter companiesFiltersAdapter) {
    instance.detailedCompaniesFiltersAdapter = companiesFiltersAdapter;
  }

  public static void injectWatchlistFiltersAdapter(DetailedFiltersActivity instance,
      WatchlistFiltersAdapter watchlistFiltersAdapter) {
    instance.detailedWatchlistFiltersAdapter = watchlistFiltersAdapter;
  }

  public static void injectEventsFiltersAdapter(DetailedFiltersActivity instance,
      EventsFilterAdapter eventsFiltersAdapter) {
    instance.detailedEventsFiltersAdapter = eventsFiltersAdapter;
  }

  public static void injectFundsFiltersAdapter(DetailedFiltersActivity instance,
      FundsFiltersAdapter fundsFiltersAdapter) {
    instance.detailedFundsFiltersAdapter = fundsFiltersAdapter;
  }
}
