/*
 * Builds a FundPresenter from four providers. create() only stores them; get() pulls one value
 * from each and hands them to newPresenter, which callers that already hold the values can use
 * directly. No instance is cached, so each get() yields a new presenter.
 */
package app.fund.about;

import app.funds.list.FundFollowingStateRelay;
import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<FundPresenter> {
  private final Provider<ApiServiceFacade> dataSourceProvider;

  /**
   * Provides a boxed Integer. get() unboxes it for newPresenter's int parameter, so a null value
   * throws NullPointerException before the presenter exists.
   */
  private final Provider<Integer> pageSizeProvider;

  private final Provider<AppPreferences> appProvider;

  private final Provider<FundFollowingStateRelay> repositoryProvider;

  public PresenterFactory(
      Provider<ApiServiceFacade> dataSourceProvider,
      Provider<Integer> pageSizeProvider,
      Provider<AppPreferences> appProvider,
      Provider<FundFollowingStateRelay> repositoryProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.pageSizeProvider = pageSizeProvider;
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static PresenterFactory create(
      Provider<ApiServiceFacade> dataSourceProvider,
      Provider<Integer> pageSizeProvider,
      Provider<AppPreferences> appProvider,
      Provider<FundFollowingStateRelay> repositoryProvider) {
    return new PresenterFactory(dataSourceProvider, pageSizeProvider, appProvider, repositoryProvider);
  }

  public static FundPresenter newPresenter(ApiServiceFacade dataSource, int pageSize,
      AppPreferences app, FundFollowingStateRelay repository) {
    return new FundPresenter(dataSource, pageSize, app, repository);
  }

  @Override
  public FundPresenter get() {
    // Providers are queried in constructor-argument order: data source, page size, preferences,
    // then the relay.
    return newPresenter(dataSourceProvider.get(), pageSizeProvider.get(), appProvider.get(), repositoryProvider.get());
  }
}
