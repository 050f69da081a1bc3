/*
 * Declares the Dagger Android injector for InformationActivity; its Builder makes one from an
 * activity instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.information.InformationActivity;
import dagger.android.AndroidInjector;

public interface InformationActivitySubcomponent
    extends AndroidInjector<InformationActivity>  {

  public interface Builder extends AndroidInjector.Factory<InformationActivity> {}
}
