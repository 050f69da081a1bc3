/*
 * Sets the event list fragment's recycler adapter and load-more scroll listener through two static
 * setters, each a plain field assignment with no checks; injectMembers throws instead.
 */
package app.calendar.events;

import app.main.PaginationScrollListener;

public final class EventMembersInjector implements dagger.MembersInjector<EventsFragment> {
  @Override
  public void injectMembers(EventsFragment instance) {
    // Injection goes through the static methods only.
    throw new UnsupportedOperationException();
  }

  /**
   * Assigns the passed WatchlistEventAdapter to eventsRecyclerViewAdapter; nothing is formatted
   * here.
   */
  public static void injectDateFormatter(EventsFragment instance,
      WatchlistEventAdapter eventsAdapter) {
    instance.eventsRecyclerViewAdapter = eventsAdapter;
  }

  public static void injectPreferences(EventsFragment instance,
          PaginationScrollListener loadMoreRecyclerListener) {
    instance.loadMoreRecyclerListener = loadMoreRecyclerListener;
  }
}
