/*
 * Declares the Dagger Android injector for WelleRioAboutFragment from
 * app.client.core.wellerio.about, with Builder as its AndroidInjector.Factory.
 */
package com.lanvilor.android.app.di.modules;

import app.client.core.wellerio.about.WelleRioAboutFragment;

import dagger.android.AndroidInjector;

public interface WelleRioDetailsFragmentSubcomponent extends AndroidInjector<WelleRioAboutFragment> {
  interface Builder extends AndroidInjector.Factory<WelleRioAboutFragment> { }
}
