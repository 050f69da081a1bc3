/*
 * Declares the Dagger Android injector for SignupActivity, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.signup.SignupActivity;

import dagger.android.AndroidInjector;

public interface SignupActivitySubcomponent extends AndroidInjector<SignupActivity> {
  interface Builder extends AndroidInjector.Factory<SignupActivity> { }
}
