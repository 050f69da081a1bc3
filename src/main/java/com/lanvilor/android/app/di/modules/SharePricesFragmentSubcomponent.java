/*
 * Declares the Dagger Android injector for SharePricesFragment, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.SharePricesFragment;

import dagger.android.AndroidInjector;

public interface SharePricesFragmentSubcomponent extends AndroidInjector<SharePricesFragment> {
  interface Builder extends AndroidInjector.Factory<SharePricesFragment> { }
}
