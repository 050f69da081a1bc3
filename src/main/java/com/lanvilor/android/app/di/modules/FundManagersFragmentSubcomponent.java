/*
 * Declares the Dagger Android injector for FundManagersFragment, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import app.fundmanager.follow.FundManagersFragment;

import dagger.android.AndroidInjector;

public interface FundManagersFragmentSubcomponent extends AndroidInjector<FundManagersFragment> {
  interface Builder extends AndroidInjector.Factory<FundManagersFragment> { }
}
