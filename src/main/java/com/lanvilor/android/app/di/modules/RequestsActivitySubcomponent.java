/*
 * Declares the Dagger Android injector for RequestsActivity, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.requests.RequestsActivity;

import dagger.android.AndroidInjector;

public interface RequestsActivitySubcomponent extends AndroidInjector<RequestsActivity> {
  interface Builder extends AndroidInjector.Factory<RequestsActivity> { }
}
