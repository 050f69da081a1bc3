/*
 * Produces WatchlistEventsViewModel instances for Dagger from two stored providers, the API facade
 * and the watchlist API. get() asks each provider for one value and passes both to newInstance,
 * which calls the constructor; create wraps the factory constructor, so wiring code can build the
 * factory statically.
 */
package app.company.events;

import app.network.api.ApiServiceFacade;
import app.network.api2.WatchlistApi;

public final class DetailViewModelFactory implements dagger.internal.Factory<WatchlistEventsViewModel> {
  private final javax.inject.Provider<ApiServiceFacade> dataProvider;

  private final javax.inject.Provider<WatchlistApi> sessionProvider;

  public DetailViewModelFactory(javax.inject.Provider<ApiServiceFacade> dataProvider,
      javax.inject.Provider<WatchlistApi> sessionProvider) {
    this.dataProvider = dataProvider;
    this.sessionProvider = sessionProvider;
  }

  public static DetailViewModelFactory create(javax.inject.Provider<ApiServiceFacade> dataProvider,
      javax.inject.Provider<WatchlistApi> sessionProvider) {
    return new DetailViewModelFactory(dataProvider, sessionProvider);
  }

  public static WatchlistEventsViewModel newInstance(ApiServiceFacade data,
      WatchlistApi session) {
    return new WatchlistEventsViewModel(data, session);
  }

  @Override
  public WatchlistEventsViewModel get() {
    return newInstance(dataProvider.get(), sessionProvider.get());
  }
}
