/*
 * Creates EventFiltersViewModel instances for Dagger from one stored FilterManagerEvents provider.
 * Each get() asks the provider for a value and passes it to newInstance, which calls the
 * constructor, while create builds the factory statically.
 */
package app.events.filter;

import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents;

public final class FilterEventsFactory implements dagger.internal.Factory<EventFiltersViewModel> {
  private final javax.inject.Provider<FilterManagerEvents> filterProvider;

  public FilterEventsFactory(javax.inject.Provider<FilterManagerEvents> filterProvider) {
    this.filterProvider = filterProvider;
  }

  public static FilterEventsFactory create(javax.inject.Provider<FilterManagerEvents> filterProvider) {
    return new FilterEventsFactory(filterProvider);
  }

  public static EventFiltersViewModel newInstance(FilterManagerEvents filters) {
    return new EventFiltersViewModel(filters);
  }

  @Override
  public EventFiltersViewModel get() {
    return newInstance(filterProvider.get());
  }
}
