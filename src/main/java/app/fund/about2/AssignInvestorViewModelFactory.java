/*
 * Pairs an ApiServiceFacade with an integer id to build WelleRioAboutPresenter objects, either via
 * get() from the two stored providers or via newViewModel with values already in hand.
 */
package app.fund.about2;

import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() makes a new WelleRioAboutPresenter, keyed by whatever manager id the provider
 * returns at that moment.
 */
public final class AssignInvestorViewModelFactory implements Factory<WelleRioAboutPresenter> {
  private final Provider<ApiServiceFacade> dataSourceProvider;

  /**
   * Its Integer is unboxed when passed to newViewModel's int parameter, so a null from this
   * provider throws NullPointerException.
   */
  private final Provider<Integer> welleRioIdProvider;

  public AssignInvestorViewModelFactory(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<Integer> welleRioIdProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.welleRioIdProvider = welleRioIdProvider;
  }

  public static AssignInvestorViewModelFactory create(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<Integer> welleRioIdProvider) {
    return new AssignInvestorViewModelFactory(dataSourceProvider, welleRioIdProvider);
  }

  public static WelleRioAboutPresenter newViewModel(ApiServiceFacade dataSource,
      int welleRioId) {
    return new WelleRioAboutPresenter(dataSource, welleRioId);
  }

  @Override
  public WelleRioAboutPresenter get() {
    // The data source is fetched before the id, and both providers are read again on every call.
    return newViewModel(dataSourceProvider.get(), welleRioIdProvider.get());
  }
}
