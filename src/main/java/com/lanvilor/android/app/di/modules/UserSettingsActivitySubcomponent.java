/*
 * Injector for UserSettingsActivity; the unqualified Factory in its builder is
 * AndroidInjector.Factory, inherited as a member type.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.usersettings.UserSettingsActivity;
import dagger.android.AndroidInjector;

public interface UserSettingsActivitySubcomponent
    extends AndroidInjector<UserSettingsActivity> {
  interface UserSettingsActivitySubcomponentBuilder
      extends Factory<UserSettingsActivity> { }
}
