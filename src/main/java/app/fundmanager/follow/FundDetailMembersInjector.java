package app.fundmanager.follow;

import app.main.PaginationScrollListener;
import dagger.MembersInjector;

public final class FundDetailMembersInjector implements MembersInjector<FundManagersFragment> {

  /**
   * Plain field writes: the last call wins, and nothing checks for null.
   */
  public static void injectTracker(FundManagersFragment instance,
      PaginationScrollListener loadMoreListener) {
    instance.loadMoreListener = loadMoreListener;
  }

  public static void injectRouter(FundManagersFragment instance,
      FundManagerAdapter fundManagersAdapter) {
    instance.fundManagersAdapter = fundManagersAdapter;
  }
}
