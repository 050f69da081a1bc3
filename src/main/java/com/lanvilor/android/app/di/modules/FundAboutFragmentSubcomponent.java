/*
 * Declares the Dagger Android injector for FundAboutFragment, created per fragment instance
 * through its Builder.
 */
package com.lanvilor.android.app.di.modules;

import app.funds.about.FundAboutFragment;
import dagger.android.AndroidInjector;

public interface FundAboutFragmentSubcomponent
    extends AndroidInjector<FundAboutFragment>  {

  public interface Builder extends AndroidInjector.Factory<FundAboutFragment> {}
}
