/*
 * Declares the Dagger Android injector for CompanyFiltersFragment; its Builder makes one from a
 * fragment instance.
 */
package com.lanvilor.android.app.di.modules;

import app.ui.companyfilters.CompanyFiltersFragment;
import dagger.android.AndroidInjector;

public interface CompanyFiltersFragmentSubcomponent
    extends AndroidInjector<CompanyFiltersFragment>  {

  public interface Builder extends AndroidInjector.Factory<CompanyFiltersFragment> {}
}
