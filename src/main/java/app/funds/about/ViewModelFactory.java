/*
 * Creates a FundAboutViewModel for one fund id: get() reads a data source and an id from the
 * stored providers and calls newViewModel, which only invokes the constructor. Nothing is cached
 * between calls.
 */
package app.funds.about;

import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ViewModelFactory implements Factory<FundAboutViewModel> {
  private final Provider<ApiServiceFacade> dataSourceProvider;

  private final Provider<Integer> fundIdProvider;

  public ViewModelFactory(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<Integer> fundIdProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.fundIdProvider = fundIdProvider;
  }

  public static ViewModelFactory create(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<Integer> fundIdProvider) {
    return new ViewModelFactory(dataSourceProvider, fundIdProvider);
  }

  public static FundAboutViewModel newViewModel(ApiServiceFacade dataSource, int fundId) {
    return new FundAboutViewModel(dataSource, fundId);
  }

  @Override
  public FundAboutViewModel get() {
    // The provided Integer is unboxed here, so a null fund id throws NullPointerException.
    return newViewModel(dataSourceProvider.get(), fundIdProvider.get());
  }
}
