package app.company.events;

import app.main.PaginationScrollListener;
import app.di.watchlist.WatchlistAdapter;

public final class DetailMembersInjector implements dagger.MembersInjector<CompanyEventsFragment> {
  /**
   * Writes the adapter straight into the fragment, so a null argument is stored as given.
   */
  public static void injectRepository(CompanyEventsFragment instance,
      WatchlistAdapter eventsAdapter) {
    instance.watchlistAdapter = eventsAdapter;
  }

  /**
   * Only the listener field is set; nothing else on the fragment changes.
   */
  public static void injectPreferences(CompanyEventsFragment instance,
      PaginationScrollListener loadMoreListener) {
    instance.loadMoreListener = loadMoreListener;
  }
}
