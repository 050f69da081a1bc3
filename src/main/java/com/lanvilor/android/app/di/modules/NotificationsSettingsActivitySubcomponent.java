/*
 * Declares the Dagger Android injector for NotificationsSettingsActivity, with Builder as the
 * AndroidInjector.Factory that creates that injector.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.notificationssettings.NotificationsSettingsActivity;

import dagger.android.AndroidInjector;

public interface NotificationsSettingsActivitySubcomponent extends AndroidInjector<NotificationsSettingsActivity> {
  interface Builder extends AndroidInjector.Factory<NotificationsSettingsActivity> { }
}
