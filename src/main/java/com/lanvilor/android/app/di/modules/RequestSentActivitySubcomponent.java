/*
 * Declares the Dagger Android injector for RequestSentActivity, with Builder as the
 * AndroidInjector.Factory that creates it.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.requestsent.RequestSentActivity;

import dagger.android.AndroidInjector;

public interface RequestSentActivitySubcomponent extends AndroidInjector<RequestSentActivity> {
  interface Builder extends AndroidInjector.Factory<RequestSentActivity> { }
}
