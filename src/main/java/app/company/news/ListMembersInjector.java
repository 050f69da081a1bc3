package app.company.news;

import app.main.PaginationScrollListener;
import app.di.watchlist.WatchlistAdapter;

public final class ListMembersInjector implements dagger.MembersInjector<CompanyNewsFragment> {
  /**
   * Writes the adapter straight into the fragment field; a null argument is stored as given.
   */
  public static void injectRepository(CompanyNewsFragment instance,
      WatchlistAdapter newsAdapter) {
    instance.watchlistAdapter = newsAdapter;
  }

  /**
   * Only the load-more field is set.
   */
  public static void injectPreferences(CompanyNewsFragment instance,
      PaginationScrollListener loadMoreHelper) {
    instance.loadMoreHelper = loadMoreHelper;
  }
}
