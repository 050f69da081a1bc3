/*
 * Declares Dagger Android injectors for two fragment classes that share the simple name
 * FundManagerFiltersFragment. One is imported and the other is named by its full package, and each
 * has its own Builder.
 */
package com.lanvilor.android.app.di.modules;

import app.filters.fundmanager.FundManagerFiltersFragment;
import dagger.android.AndroidInjector;

public interface FundManagerFiltersFragmentSubcomponent
    extends AndroidInjector<FundManagerFiltersFragment>  {

  public interface Builder extends AndroidInjector.Factory<FundManagerFiltersFragment> {}

  /**
   * Injects fund.filter.FundManagerFiltersFragment. Builder creates the injector for each fragment
   * instance.
   */
  interface FundFilter extends AndroidInjector<fund.filter.FundManagerFiltersFragment> {
    interface Builder extends AndroidInjector.Factory<fund.filter.FundManagerFiltersFragment> { }
  }
}
