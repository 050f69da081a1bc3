/*
 * Builds CalendarEventsViewModel instances for Dagger from three providers: the API facade, the
 * event filter manager and the refresh trigger. The constructor only stores the providers. Each
 * get() call asks every provider for a value and hands the three to newInstance, which calls the
 * view model constructor. create and newInstance are static shortcuts, so wiring code can build
 * the factory or a view model without calling get().
 */
package app.calendar.events;

import app.network.api.ApiServiceFacade;
import app.di.watchlist.RefreshTrigger;
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents;

public final class EventsViewModelFactory implements dagger.internal.Factory<CalendarEventsViewModel> {
  private final javax.inject.Provider<ApiServiceFacade> dataProvider;

  private final javax.inject.Provider<FilterManagerEvents> filterProvider;

  private final javax.inject.Provider<RefreshTrigger> repositoryProvider;

  public EventsViewModelFactory(
      javax.inject.Provider<ApiServiceFacade> dataProvider,
      javax.inject.Provider<FilterManagerEvents> filterProvider,
      javax.inject.Provider<RefreshTrigger> repositoryProvider) {
    this.dataProvider = dataProvider;
    this.filterProvider = filterProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static EventsViewModelFactory create(
      javax.inject.Provider<ApiServiceFacade> dataProvider,
      javax.inject.Provider<FilterManagerEvents> filterProvider,
      javax.inject.Provider<RefreshTrigger> repositoryProvider) {
    return new EventsViewModelFactory(dataProvider, filterProvider, repositoryProvider);
  }

  public static CalendarEventsViewModel newInstance(ApiServiceFacade data, FilterManagerEvents filters, RefreshTrigger refresh) {
    return new CalendarEventsViewModel(data, filters, refresh);
  }

  @Override
  public CalendarEventsViewModel get() {
    // Arguments follow the constructor's order; whether repeated calls share instances depends on
    // what each provider returns.
    return newInstance(dataProvider.get(), filterProvider.get(), repositoryProvider.get());
  }
}
