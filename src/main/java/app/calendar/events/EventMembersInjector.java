package app.calendar.events;

import app.main.PaginationScrollListener;

public final class EventMembersInjector implements dagger.MembersInjector<EventsFragment> {
  /**
   * Stores the adapter directly in the fragment, with no null check.
   */
  public static void injectDateFormatter(EventsFragment instance,
      WatchlistEventAdapter eventsAdapter) {
    instance.eventsAdapter = eventsAdapter;
  }

  /**
   * Only the recycler listener field is assigned.
   */
  public static void injectPreferences(EventsFragment instance,
          PaginationScrollListener loadMoreRecyclerListener) {
    instance.loadMoreRecyclerListener = loadMoreRecyclerListener;
  }
}
