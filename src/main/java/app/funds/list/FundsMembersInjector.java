package app.funds.list;

import app.main.PaginationScrollListener;
import dagger.MembersInjector;

public final class FundsMembersInjector implements MembersInjector<FundsFragment> {

  public static void injectTracker(FundsFragment instance,
      PaginationScrollListener loadMoreListener) {
    instance.loadMoreListener = loadMoreListener;
  }

  /**
   * This is a direct field assignment, so the fragment field must stay visible to this package.
   */
  public static void injectRouter(FundsFragment instance, FundListAdapter fundsAdapter) {
    instance.fundsAdapter = fundsAdapter;
  }
}
