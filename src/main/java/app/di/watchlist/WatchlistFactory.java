/*
 * Supplies WatchlistViewModel instances to Dagger by holding five providers. On each get call it
 * resolves each provider once and hands the values to the constructor in this order: repository,
 * filter manager, BottomNavTabClicks, push badge counter, RefreshTrigger. create builds the
 * factory from providers, while newInstance takes values that are already resolved, so both paths
 * reach the same constructor call.
 */
package app.di.watchlist;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist;
import com.lanvilor.android.network.push.PushBadgeCounter;
import com.lanvilor.android.ui.main.BottomNavTabClicks;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class WatchlistFactory implements Factory<WatchlistViewModel> {
  private final Provider<ApiServiceFacade> repository;

  private final Provider<FilterManagerWatchlist> filterManagerProvider;

  private final Provider<BottomNavTabClicks> mainRouterProvider;

  private final Provider<PushBadgeCounter> pushManagerProvider;

  private final Provider<RefreshTrigger> modelProvider;

  public WatchlistFactory(Provider<ApiServiceFacade> repository,
      Provider<FilterManagerWatchlist> filterManagerProvider,
      Provider<BottomNavTabClicks> mainRouterProvider, Provider<PushBadgeCounter> pushManagerProvider,
      Provider<RefreshTrigger> modelProvider) {
    this.repository = repository;
    this.filterManagerProvider = filterManagerProvider;
    this.mainRouterProvider = mainRouterProvider;
    this.pushManagerProvider = pushManagerProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public WatchlistViewModel get() {
    // Every get queries all five providers again, so whether view models share those objects
    // depends on each provider. For example, a ModelProvider in the last slot would give each view
    // model its own RefreshTrigger.
    return newInstance(repository.get(), filterManagerProvider.get(), mainRouterProvider.get(), pushManagerProvider.get(), modelProvider.get());
  }

  public static WatchlistFactory create(Provider<ApiServiceFacade> repository,
      Provider<FilterManagerWatchlist> filterManagerProvider,
      Provider<BottomNavTabClicks> mainRouterProvider, Provider<PushBadgeCounter> pushManagerProvider,
      Provider<RefreshTrigger> modelProvider) {
    return new WatchlistFactory(repository, filterManagerProvider, mainRouterProvider, pushManagerProvider, modelProvider);
  }

  /**
   * Despite their names, these parameters are resolved values, not providers; mainRouterProvider,
   * for instance, holds a BottomNavTabClicks.
   */
  public static WatchlistViewModel newInstance(ApiServiceFacade repository,
      FilterManagerWatchlist filterManagerProvider, BottomNavTabClicks mainRouterProvider,
      PushBadgeCounter pushManagerProvider, RefreshTrigger modelProvider) {
    return new WatchlistViewModel(repository, filterManagerProvider, mainRouterProvider, pushManagerProvider, modelProvider);
  }
}
