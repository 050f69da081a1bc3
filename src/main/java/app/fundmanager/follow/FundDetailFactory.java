/*
 * Supplies FundManagerListPresenter instances built from a data source, a FilterManagerFunds and a
 * FundManagerFollowingStateStore. get() reads the three stored providers and forwards to
 * newFundDetail, which does nothing beyond calling the constructor, so each call returns a new
 * presenter.
 */
package app.fundmanager.follow;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FundDetailFactory implements Factory<FundManagerListPresenter> {
  private final Provider<ApiServiceFacade> dataSourceProvider;

  private final Provider<FilterManagerFunds> filterManagerProvider;

  /**
   * FundDetailModule's get() returns a new store on every call; if this provider is that factory,
   * each presenter gets its own store rather than a shared one.
   */
  private final Provider<FundManagerFollowingStateStore> followingStateStoreProvider;

  public FundDetailFactory(
      Provider<ApiServiceFacade> dataSourceProvider,
      Provider<FilterManagerFunds> filterManagerProvider,
      Provider<FundManagerFollowingStateStore> followingStateStoreProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.filterManagerProvider = filterManagerProvider;
    this.followingStateStoreProvider = followingStateStoreProvider;
  }

  public static FundDetailFactory create(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<FilterManagerFunds> filterManagerProvider,
      Provider<FundManagerFollowingStateStore> followingStateStoreProvider) {
    return new FundDetailFactory(dataSourceProvider, filterManagerProvider, followingStateStoreProvider);
  }

  public static FundManagerListPresenter newFundDetail(ApiServiceFacade dataSource,
      FilterManagerFunds filterManager, FundManagerFollowingStateStore followingStateStore) {
    return new FundManagerListPresenter(dataSource, filterManager, followingStateStore);
  }

  @Override
  public FundManagerListPresenter get() {
    // No null checks here; whatever the providers return is passed straight through to the
    // presenter constructor.
    return newFundDetail(dataSourceProvider.get(), filterManagerProvider.get(), followingStateStoreProvider.get());
  }
}
