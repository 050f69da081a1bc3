/*
 * Turns each FilterManagerFunds from the stored provider into a new FundManagerFiltersViewModel:
 * get() reads the provider and calls newFilter, which callers can also use directly.
 */
package fund.filter;

import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FilterModule implements Factory<FundManagerFiltersViewModel> {
  private final Provider<FilterManagerFunds> filterManagerProvider;

  public FilterModule(Provider<FilterManagerFunds> filterManagerProvider) {
    // The provider is only stored here; nothing is read from it until get().
    this.filterManagerProvider = filterManagerProvider;
  }

  public static FilterModule create(Provider<FilterManagerFunds> filterManagerProvider) {
    return new FilterModule(filterManagerProvider);
  }

  public static FundManagerFiltersViewModel newFilter(FilterManagerFunds filterManager) {
    return new FundManagerFiltersViewModel(filterManager);
  }

  @Override
  public FundManagerFiltersViewModel get() {
    return newFilter(filterManagerProvider.get());
  }
}
