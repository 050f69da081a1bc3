/*
 * Declares the Dagger Android injector for FundsFragment, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import app.funds.list.FundsFragment;

import dagger.android.AndroidInjector;

public interface FundsFragmentSubcomponent extends AndroidInjector<FundsFragment> {
  interface Builder extends AndroidInjector.Factory<FundsFragment> { }
}
