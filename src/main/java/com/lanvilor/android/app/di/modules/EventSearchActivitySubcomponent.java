/*
 * Declares the Dagger Android injector for EventSearchActivity; its Builder makes one from an
 * activity instance.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.eventsearch.EventSearchActivity;
import dagger.android.AndroidInjector;

public interface EventSearchActivitySubcomponent
    extends AndroidInjector<EventSearchActivity>  {

  public interface Builder extends AndroidInjector.Factory<EventSearchActivity> {}
}
