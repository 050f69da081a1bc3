/*
 * Injector for WelcomeActivity, built by Dagger through its nested AndroidInjector.Factory for the
 * activity instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.welcome.WelcomeActivity;
import dagger.android.AndroidInjector;

public interface WelcomeActivitySubcomponent
    extends AndroidInjector<WelcomeActivity> {
  interface WelcomeActivitySubcomponentBuilder
      extends AndroidInjector.Factory<WelcomeActivity> { }
}
