package app.events.filter;

import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents;

/**
 * Builds an EventFiltersViewModel from the event filter manager.
 */
public final class FilterEventsFactory implements d.c.c_2<EventFiltersViewModel> {
  private final f.a.a_2<FilterManagerEvents> filterProvider;

  public FilterEventsFactory(f.a.a_2<FilterManagerEvents> filterProvider) {
    this.filterProvider = filterProvider;
  }

  public static FilterEventsFactory create(f.a.a_2<FilterManagerEvents> filterProvider) {
    return new FilterEventsFactory(filterProvider);
  }

  public static EventFiltersViewModel newInstance(FilterManagerEvents filters) {
    return new EventFiltersViewModel(filters);
  }

  /**
   * Reads the filter provider and returns a new view model on every call.
   */
  @Override
  public EventFiltersViewModel get() {
    return newInstance(filterProvider.get());
  }
}
