/*
 * Sets EventLocationSearchActivity's adapter field to a given EventLocationSearchAdapter through
 * the static injectPresenter. Calling injectMembers on an instance throws
 * UnsupportedOperationException.
 */
package com.lanvilor.android.ui.eventlocationsearch;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventLocationSearchActivity_MembersInjector implements MembersInjector<EventLocationSearchActivity> {
  @Override
  public void injectMembers(EventLocationSearchActivity instance) {
    // Injection goes through the static method only.
    throw new UnsupportedOperationException();
  }

  public static void injectPresenter(EventLocationSearchActivity instance,
      EventLocationSearchAdapter presenter) {
    // This is a direct field write, so adapter must be visible from this package.
    instance.adapter = presenter;
  }
}
