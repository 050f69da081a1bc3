/*
 * Declares the Dagger Android injector for PostLoginActivity, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.postlogin.PostLoginActivity;

import dagger.android.AndroidInjector;

public interface PostLoginActivitySubcomponent extends AndroidInjector<PostLoginActivity> {
  interface Builder extends AndroidInjector.Factory<PostLoginActivity> { }
}
