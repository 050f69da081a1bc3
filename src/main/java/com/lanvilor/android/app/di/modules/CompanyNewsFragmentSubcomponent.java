/*
 * Declares the Dagger Android injector for CompanyNewsFragment, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import app.company.news.CompanyNewsFragment;

import dagger.android.AndroidInjector;

public interface CompanyNewsFragmentSubcomponent extends AndroidInjector<CompanyNewsFragment> {
  interface Builder extends AndroidInjector.Factory<CompanyNewsFragment> { }
}
