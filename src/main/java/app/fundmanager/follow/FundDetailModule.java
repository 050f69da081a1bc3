/*
 * Stateless factory for FundManagerFollowingStateStore with one shared factory instance, created
 * lazily by the holder class on the first getInstance(). Each get() still returns a new store.
 */
package app.fundmanager.follow;

import dagger.internal.Factory;

public final class FundDetailModule implements Factory<FundManagerFollowingStateStore> {
  @Override
  public FundManagerFollowingStateStore get() {
    return newInstance();
  }

  public static FundDetailModule getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static FundManagerFollowingStateStore newInstance() {
    return new FundManagerFollowingStateStore();
  }

  private static final class InstanceHolder {
    private static final FundDetailModule INSTANCE = new FundDetailModule();
  }
}
