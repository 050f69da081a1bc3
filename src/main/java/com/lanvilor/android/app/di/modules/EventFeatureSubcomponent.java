/*
 * Declares the Dagger Android injector for EventsFragment, created per fragment instance through
 * its Builder.
 */
package com.lanvilor.android.app.di.modules;

import app.calendar.events.EventsFragment;
import dagger.android.AndroidInjector;

public interface EventFeatureSubcomponent
    extends AndroidInjector<EventsFragment>  {

  public interface Builder extends AndroidInjector.Factory<EventsFragment> {}
}
