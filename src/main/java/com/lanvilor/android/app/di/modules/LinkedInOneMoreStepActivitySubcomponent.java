/*
 * Declares the Dagger Android injector for LinkedInOneMoreStepActivity, with a Builder that
 * creates it from a given activity instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.linkedinonemorestep.LinkedInOneMoreStepActivity;
import dagger.android.AndroidInjector;

public interface LinkedInOneMoreStepActivitySubcomponent
    extends AndroidInjector<LinkedInOneMoreStepActivity>  {

  public interface Builder extends AndroidInjector.Factory<LinkedInOneMoreStepActivity> {}
}
