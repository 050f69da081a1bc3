/*
 * Shared, stateless factory for FundFollowingStateRelay; getInstance() returns the single
 * holder-created factory, while get() and newInstance() build a new relay every time.
 */
package app.funds.list;

import dagger.internal.Factory;

public final class AssignInvestorModule implements Factory<FundFollowingStateRelay> {
  @Override
  public FundFollowingStateRelay get() {
    return newInstance();
  }

  public static AssignInvestorModule getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static FundFollowingStateRelay newInstance() {
    return new FundFollowingStateRelay();
  }

  private static final class InstanceHolder {
    private static final AssignInvestorModule INSTANCE = new AssignInvestorModule();
  }
}
