/*
 * Declares the Dagger Android injector for CompanyAboutFragment, created per fragment instance
 * through its Builder.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.CompanyAboutFragment;
import dagger.android.AndroidInjector;

public interface FeatureFragmentSubcomponent
    extends AndroidInjector<CompanyAboutFragment>  {

  public interface Builder extends AndroidInjector.Factory<CompanyAboutFragment> {}
}
