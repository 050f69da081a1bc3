/*
 * Declares the Dagger Android injector for CompanyChartsFragment, whose Builder creates it from a
 * given fragment instance.
 */
package com.lanvilor.android.app.di.modules;

import app.company.chart.CompanyChartsFragment;
import dagger.android.AndroidInjector;

public interface CompanyChartsFragmentSubcomponent
    extends AndroidInjector<CompanyChartsFragment>  {

  public interface Builder extends AndroidInjector.Factory<CompanyChartsFragment> {}
}
