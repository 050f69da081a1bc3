/*
 * Sets the company news fragment's watchlist adapter and load-more scroll listener through two
 * static setters, each a direct field assignment. injectMembers throws
 * UnsupportedOperationException, so both setters must be called to wire the fragment.
 */
package app.company.news;

import app.main.PaginationScrollListener;
import app.di.watchlist.WatchlistAdapter;

public final class ListMembersInjector implements dagger.MembersInjector<CompanyNewsFragment> {
  @Override
  public void injectMembers(CompanyNewsFragment instance) {
    // Injection goes through the static methods only.
    throw new UnsupportedOperationException();
  }

  public static void injectRepository(CompanyNewsFragment instance,
      WatchlistAdapter newsAdapter) {
    instance.watchlistRecyclerViewAdapter = newsAdapter;
  }

  public static void injectPreferences(CompanyNewsFragment instance,
      PaginationScrollListener loadMoreHelper) {
    instance.loadMoreRecyclerListener = loadMoreHelper;
  }
}
