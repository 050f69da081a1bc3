/*
 * Declares the Dagger Android injector for EventDetailsFragment, created per fragment through its
 * Builder.
 */
package com.lanvilor.android.app.di.modules;

import app.event.view.EventDetailsFragment;
import dagger.android.AndroidInjector;

public interface EventDetailsFragmentSubcomponent
    extends AndroidInjector<EventDetailsFragment>  {

  public interface Builder extends AndroidInjector.Factory<EventDetailsFragment> {}
}
