/*
 * Declares the Dagger Android injector for RelationsActivity, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.relations.RelationsActivity;

import dagger.android.AndroidInjector;

public interface RelationsActivitySubcomponent extends AndroidInjector<RelationsActivity> {
  interface Builder extends AndroidInjector.Factory<RelationsActivity> { }
}
