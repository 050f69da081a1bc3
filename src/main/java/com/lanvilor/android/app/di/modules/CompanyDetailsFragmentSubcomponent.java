/*
 * Declares the Dagger Android injector for CompanyDetailsFragment; its Builder makes one from a
 * fragment instance.
 */
package com.lanvilor.android.app.di.modules;

import app.companydetails.CompanyDetailsFragment;
import dagger.android.AndroidInjector;

public interface CompanyDetailsFragmentSubcomponent
    extends AndroidInjector<CompanyDetailsFragment>  {

  public interface Builder extends AndroidInjector.Factory<CompanyDetailsFragment> {}
}
