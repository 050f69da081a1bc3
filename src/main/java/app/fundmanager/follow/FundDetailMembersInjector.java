/*
 * Sets the scroll listener and adapter fields of a FundManagersFragment through two static
 * setters; the interface method injectMembers cannot be used and throws instead.
 */
package app.fundmanager.follow;

import app.main.PaginationScrollListener;
import dagger.MembersInjector;

public final class FundDetailMembersInjector implements MembersInjector<FundManagersFragment> {

  @Override
  public void injectMembers(FundManagersFragment instance) {
    // Injection goes through the static methods only.
    throw new UnsupportedOperationException();
  }

  public static void injectTracker(FundManagersFragment instance,
      PaginationScrollListener loadMoreListener) {
    // Plain field write: a second call replaces the listener, and null is accepted.
    instance.loadMoreRecyclerListener = loadMoreListener;
  }

  public static void injectRouter(FundManagersFragment instance,
      FundManagerAdapter fundManagersAdapter) {
    instance.fundManagersRecyclerViewAdapter = fundManagersAdapter;
  }
}
