/*
 * Assigns a pagination scroll listener and a FundListAdapter to a FundsFragment through static
 * setters; the interface's injectMembers throws UnsupportedOperationException.
 */
package app.funds.list;

import app.main.PaginationScrollListener;
import dagger.MembersInjector;

public final class FundsMembersInjector implements MembersInjector<FundsFragment> {

  @Override
  public void injectMembers(FundsFragment instance) {
    // Injection goes through the static methods only.
    throw new UnsupportedOperationException();
  }

  public static void injectTracker(FundsFragment instance,
      PaginationScrollListener loadMoreListener) {
    instance.loadMoreRecyclerListener = loadMoreListener;
  }

  public static void injectRouter(FundsFragment instance, FundListAdapter fundsAdapter) {
    // Overwrites any earlier adapter, and null is stored as given.
    instance.fundsRecyclerViewAdapter = fundsAdapter;
  }
}
