/*
 * Injector for UserProfileActivity; Dagger creates it through the nested AndroidInjector.Factory,
 * passing the activity being injected.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.userprofile.UserProfileActivity;
import dagger.android.AndroidInjector;

public interface UserProfileActivitySubcomponent
    extends AndroidInjector<UserProfileActivity> {
  interface UserProfileActivitySubcomponentBuilder
      extends AndroidInjector.Factory<UserProfileActivity> { }
}
