/*
 * Declares the Dagger Android injector for LoginActivity, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.login.LoginActivity;

import dagger.android.AndroidInjector;

public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
  interface Builder extends AndroidInjector.Factory<LoginActivity> { }
}
