/*
 * Declares the Dagger Android injector for LinkedInLoginActivity, with a Builder that creates it
 * from an activity instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.linkedinlogin.LinkedInLoginActivity;
import dagger.android.AndroidInjector;

public interface LinkedInLoginActivitySubcomponent
    extends AndroidInjector<LinkedInLoginActivity>  {

  public interface Builder extends AndroidInjector.Factory<LinkedInLoginActivity> {}
}
