package com.lanvilor.android.app.di.modules;

import app.filters.fundmanager.FundManagerFiltersFragment;
import dagger.android.AndroidInjector;

/**
 * Member injector for FundManagerFiltersFragment; Builder creates one per fragment instance.
 */
public interface FundManagerFiltersFragmentSubcomponent
    extends AndroidInjector<FundManagerFiltersFragment>  {

  public interface Builder extends AndroidInjector.Factory<FundManagerFiltersFragment> {}
}
