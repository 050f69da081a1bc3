package app.company.news;

import app.network.api.ApiServiceFacade;
import app.network.api2.WatchlistApi;

/**
 * Builds a WatchlistNewsViewModel from the data and session providers.
 */
public final class ListViewModelFactory implements d.c.c_2<WatchlistNewsViewModel> {
  private final f.a.a_2<ApiServiceFacade> dataProvider;

  private final f.a.a_2<WatchlistApi> sessionProvider;

  public ListViewModelFactory(f.a.a_2<ApiServiceFacade> dataProvider,
      f.a.a_2<WatchlistApi> sessionProvider) {
    this.dataProvider = dataProvider;
    this.sessionProvider = sessionProvider;
  }

  public static ListViewModelFactory create(f.a.a_2<ApiServiceFacade> dataProvider,
      f.a.a_2<WatchlistApi> sessionProvider) {
    return new ListViewModelFactory(dataProvider, sessionProvider);
  }

  /**
   * The facade goes first and the watchlist API second, matching the constructor.
   */
  public static WatchlistNewsViewModel newInstance(ApiServiceFacade data, WatchlistApi session) {
    return new WatchlistNewsViewModel(data, session);
  }

  /**
   * Both providers are read on each call, and a new view model is returned every time.
   */
  @Override
  public WatchlistNewsViewModel get() {
    return newInstance(dataProvider.get(), sessionProvider.get());
  }
}
