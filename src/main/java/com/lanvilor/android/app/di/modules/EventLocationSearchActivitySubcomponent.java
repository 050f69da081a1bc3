/*
 * Declares the Dagger Android injector for EventLocationSearchActivity, with a Builder that
 * creates it from a given activity instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchActivity;
import dagger.android.AndroidInjector;

public interface EventLocationSearchActivitySubcomponent
    extends AndroidInjector<EventLocationSearchActivity>  {

  public interface Builder extends AndroidInjector.Factory<EventLocationSearchActivity> {}
}
