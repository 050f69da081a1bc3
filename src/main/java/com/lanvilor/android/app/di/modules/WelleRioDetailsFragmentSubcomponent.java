package com.lanvilor.android.app.di.modules;

import core.common.app.ui.funds.FundsManagerDetailsFragment;

import dagger.android.AndroidInjector;

/**
 * Injects FundsManagerDetailsFragment. Builder creates that injector for a given fragment.
 */
public interface WelleRioDetailsFragmentSubcomponent extends AndroidInjector<FundsManagerDetailsFragment> {
  interface Builder extends AndroidInjector.Factory<FundsManagerDetailsFragment> { }
}
