/*
 * Declares the Dagger Android injector for EventFiltersFragment; its Builder makes one from a
 * fragment instance.
 */
package com.lanvilor.android.app.di.modules;

import app.events.filter.EventFiltersFragment;
import dagger.android.AndroidInjector;

public interface EventFiltersFragmentSubcomponent
    extends AndroidInjector<EventFiltersFragment>  {

  public interface Builder extends AndroidInjector.Factory<EventFiltersFragment> {}
}
