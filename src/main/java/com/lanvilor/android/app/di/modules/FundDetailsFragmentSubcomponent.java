/*
 * Declares the Dagger Android injector for FundDetailsFragment, created per fragment instance
 * through its Builder.
 */
package com.lanvilor.android.app.di.modules;

import app.fund.about.FundDetailsFragment;
import dagger.android.AndroidInjector;

public interface FundDetailsFragmentSubcomponent
    extends AndroidInjector<FundDetailsFragment>  {

  public interface Builder extends AndroidInjector.Factory<FundDetailsFragment> {}
}
