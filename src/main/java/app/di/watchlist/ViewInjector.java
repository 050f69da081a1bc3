package app.di.watchlist;

import app.main.PaginationScrollListener;
import dagger.MembersInjector;

/**
 * injectMembers does nothing, so the fragment's adapter and load-more listener are assigned only by
 * the static methods.
 */
public final class ViewInjector implements MembersInjector<WatchlistFragment> {
  @Override
  public void injectMembers(WatchlistFragment instance) {
    // Members are set through the static methods below.
  }

  public static void injectAdapter(WatchlistFragment instance, WatchlistAdapter adapter) {
    instance.watchlistRecyclerViewAdapter = adapter;
  }

  public static void injectLoadMoreListener(WatchlistFragment instance,
      PaginationScrollListener loadMoreListener) {
    instance.loadMoreRecyclerListener = loadMoreListener;
  }
}
