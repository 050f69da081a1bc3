/*
 * Factory that turns a provided FilterManagerFunds into a FundManagerFiltersViewModel, either
 * through get() or through the static newFilter for callers that already hold the filter manager.
 */
package app.filters.fundmanager;

import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() wraps whatever FilterManagerFunds the provider returns in a new
 * FundManagerFiltersViewModel. Nothing is cached here.
 */
public final class AssignInvestorFilterModule implements Factory<FundManagerFiltersViewModel> {
  /**
   * Read once per get() call and the factory keeps no other state, so the provider's own scoping
   * decides whether several view models share one filter manager.
   */
  private final Provider<FilterManagerFunds> filterManagerProvider;

  public AssignInvestorFilterModule(Provider<FilterManagerFunds> filterManagerProvider) {
    this.filterManagerProvider = filterManagerProvider;
  }

  public static AssignInvestorFilterModule create(
      Provider<FilterManagerFunds> filterManagerProvider) {
    return new AssignInvestorFilterModule(filterManagerProvider);
  }

  public static FundManagerFiltersViewModel newFilter(FilterManagerFunds filterManagerFunds) {
    return new FundManagerFiltersViewModel(filterManagerFunds);
  }

  @Override
  public FundManagerFiltersViewModel get() {
    return newFilter(filterManagerProvider.get());
  }
}
