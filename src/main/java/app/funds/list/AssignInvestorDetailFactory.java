/*
 * Builds a FundsListPresenter from six injected values: an integer id, the API facade, the manager
 * filter, a search string, a FundFollowingStateRelay and a RefreshTrigger. The constructor and
 * create() only store providers; get() reads each provider once and passes the values to
 * newAssignInvestorDetail, which calls the presenter constructor in the same order. Each get()
 * therefore returns a new presenter.
 */
package app.funds.list;

import app.di.watchlist.RefreshTrigger;
import app.network.api.ApiServiceFacade;
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AssignInvestorDetailFactory implements Factory<FundsListPresenter> {
  private final Provider<Integer> welleRioIdProvider;

  private final Provider<ApiServiceFacade> dataSourceProvider;

  private final Provider<FilterManagerFunds> filterManagerProvider;

  /**
   * Read on every get(), so the presenter receives whatever query the provider holds at that
   * moment.
   */
  private final Provider<String> searchQueryProvider;

  /**
   * AssignInvestorModule's get() returns a new FundFollowingStateRelay per call; if this provider
   * is that factory, presenters do not share a relay.
   */
  private final Provider<FundFollowingStateRelay> followingStateRelayProvider;

  /**
   * Like the other providers, queried afresh on each get(); the factory keeps no trigger of its
   * own.
   */
  private final Provider<RefreshTrigger> refreshTriggerProvider;

  public AssignInvestorDetailFactory(Provider<Integer> welleRioIdProvider,
      Provider<ApiServiceFacade> dataSourceProvider,
      Provider<FilterManagerFunds> filterManagerProvider,
      Provider<String> searchQueryProvider,
      Provider<FundFollowingStateRelay> followingStateRelayProvider,
      Provider<RefreshTrigger> refreshTriggerProvider) {
    this.welleRioIdProvider = welleRioIdProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.filterManagerProvider = filterManagerProvider;
    this.searchQueryProvider = searchQueryProvider;
    this.followingStateRelayProvider = followingStateRelayProvider;
    this.refreshTriggerProvider = refreshTriggerProvider;
  }

  public static AssignInvestorDetailFactory create(Provider<Integer> welleRioIdProvider,
      Provider<ApiServiceFacade> dataSourceProvider,
      Provider<FilterManagerFunds> filterManagerProvider,
      Provider<String> searchQueryProvider,
      Provider<FundFollowingStateRelay> followingStateRelayProvider,
      Provider<RefreshTrigger> refreshTriggerProvider) {
    return new AssignInvestorDetailFactory(welleRioIdProvider, dataSourceProvider, filterManagerProvider, searchQueryProvider, followingStateRelayProvider, refreshTriggerProvider);
  }

  /**
   * welleRioId is unboxed from an Integer in get(), so a null id throws NullPointerException.
   * searchQuery is passed on exactly as given, whether null or empty.
   */
  public static FundsListPresenter newAssignInvestorDetail(int welleRioId,
      ApiServiceFacade dataSource, FilterManagerFunds filterManager, String searchQuery,
      FundFollowingStateRelay followingStateRelay, RefreshTrigger refreshTrigger) {
    return new FundsListPresenter(welleRioId, dataSource, filterManager, searchQuery, followingStateRelay, refreshTrigger);
  }

  @Override
  public FundsListPresenter get() {
    // The argument order must match newAssignInvestorDetail's parameter list: the id comes first
    // and the data source second, with the relay and trigger last.
    return newAssignInvestorDetail(welleRioIdProvider.get(), dataSourceProvider.get(), filterManagerProvider.get(), searchQueryProvider.get(), followingStateRelayProvider.get(), refreshTriggerProvider.get());
  }
}
