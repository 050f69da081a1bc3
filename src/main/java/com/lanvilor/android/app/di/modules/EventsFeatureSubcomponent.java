/*
 * Declares the Dagger Android injector for CompaniesFragment, created per fragment instance
 * through its Builder.
 */
package com.lanvilor.android.app.di.modules;

import app.companies.list.CompaniesFragment;
import dagger.android.AndroidInjector;

public interface EventsFeatureSubcomponent
    extends AndroidInjector<CompaniesFragment>  {

  public interface Builder extends AndroidInjector.Factory<CompaniesFragment> {}
}
