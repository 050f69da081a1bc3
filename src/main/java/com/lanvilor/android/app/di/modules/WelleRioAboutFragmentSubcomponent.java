package com.lanvilor.android.app.di.modules;

import app.fund.about2.WelleRioAboutFragment;

import dagger.android.AndroidInjector;

/**
 * Injects WelleRioAboutFragment. Builder is the AndroidInjector.Factory that produces its
 * injector.
 */
public interface WelleRioAboutFragmentSubcomponent extends AndroidInjector<WelleRioAboutFragment> {
  interface Builder extends AndroidInjector.Factory<WelleRioAboutFragment> { }
}
