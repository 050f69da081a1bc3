/*
 * Creates WatchlistNewsViewModel instances for Dagger from a stored API facade provider and a
 * stored watchlist API provider. Each get() call asks both providers for a value, in that order,
 * and passes them to newInstance, which calls the constructor directly; create is a static
 * shortcut for building the factory itself.
 */
package app.company.news;

import app.network.api.ApiServiceFacade;
import app.network.api2.WatchlistApi;

public final class ListViewModelFactory implements dagger.internal.Factory<WatchlistNewsViewModel> {
  private final javax.inject.Provider<ApiServiceFacade> dataProvider;

  private final javax.inject.Provider<WatchlistApi> sessionProvider;

  public ListViewModelFactory(javax.inject.Provider<ApiServiceFacade> dataProvider,
      javax.inject.Provider<WatchlistApi> sessionProvider) {
    this.dataProvider = dataProvider;
    this.sessionProvider = sessionProvider;
  }

  public static ListViewModelFactory create(javax.inject.Provider<ApiServiceFacade> dataProvider,
      javax.inject.Provider<WatchlistApi> sessionProvider) {
    return new ListViewModelFactory(dataProvider, sessionProvider);
  }

  public static WatchlistNewsViewModel newInstance(ApiServiceFacade data, WatchlistApi session) {
    return new WatchlistNewsViewModel(data, session);
  }

  @Override
  public WatchlistNewsViewModel get() {
    return newInstance(dataProvider.get(), sessionProvider.get());
  }
}
