/*
 * Declares the Dagger Android injector for CompanyEventsFragment, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import app.company.events.CompanyEventsFragment;

import dagger.android.AndroidInjector;

public interface CompanyEventsFragmentSubcomponent extends AndroidInjector<CompanyEventsFragment> {
  interface Builder extends AndroidInjector.Factory<CompanyEventsFragment> { }
}
