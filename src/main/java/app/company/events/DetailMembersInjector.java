/*
 * Sets the company events fragment's watchlist adapter and load-more scroll listener through two
 * static setters that assign the fields directly. injectMembers throws
 * UnsupportedOperationException, so the fragment is only fully wired once both setters have been
 * called.
 */
package app.company.events;

import app.main.PaginationScrollListener;
import app.di.watchlist.WatchlistAdapter;

public final class DetailMembersInjector implements dagger.MembersInjector<CompanyEventsFragment> {
  @Override
  public void injectMembers(CompanyEventsFragment instance) {
    // Injection goes through the static methods only.
    throw new UnsupportedOperationException();
  }

  public static void injectRepository(CompanyEventsFragment instance,
      WatchlistAdapter eventsAdapter) {
    instance.watchlistRecyclerViewAdapter = eventsAdapter;
  }

  public static void injectPreferences(CompanyEventsFragment instance,
      PaginationScrollListener loadMoreListener) {
    instance.loadMoreRecyclerListener = loadMoreListener;
  }
}
