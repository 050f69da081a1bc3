package com.lanvilor.android.app.di.modules;

import fund.filter.FundManagerFiltersFragment;

import dagger.android.AndroidInjector;

/**
 * Injects FundManagerFiltersFragment. Builder creates the injector for each fragment instance.
 */
public interface FundManagerFiltersFragmentSubcomponent extends AndroidInjector<FundManagerFiltersFragment> {
  interface Builder extends AndroidInjector.Factory<FundManagerFiltersFragment> { }
}
