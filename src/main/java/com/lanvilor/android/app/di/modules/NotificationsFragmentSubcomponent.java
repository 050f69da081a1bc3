/*
 * Declares the Dagger Android injector for NotificationsFragment, with Builder as the
 * AndroidInjector.Factory creating it.
 */
package com.lanvilor.android.app.di.modules;

import app.di.push.NotificationsFragment;

import dagger.android.AndroidInjector;

public interface NotificationsFragmentSubcomponent extends AndroidInjector<NotificationsFragment> {
  interface Builder extends AndroidInjector.Factory<NotificationsFragment> { }
}
