/*
 * A null FundListAdapter from the module stops injection with a NullPointerException instead of
 * being injected. The static provideFeatureRepository lets code that already holds a FundsFragment
 * get the adapter without a factory.
 */
package com.lanvilor.android.app.di.modules;

import app.funds.list.FundListAdapter;
import app.funds.list.FundsFragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies FundListAdapter by passing the FundsFragment to FragmentPresenterModule3.provideFragmentPresenter
 * on every get().
 */
public final class FeatureRepositoryFactory implements Factory<FundListAdapter> {
  /**
   * Resolved only inside get(), so building the factory never requests the fragment.
   */
  private final Provider<FundsFragment> dataProvider;

  public FeatureRepositoryFactory(Provider<FundsFragment> dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public FundListAdapter get() {
    return provideFeatureRepository(dataProvider.get());
  }

  /**
   * Returns a new factory on every call, unlike the holder-backed factories that take no inputs.
   */
  public static FeatureRepositoryFactory create(Provider<FundsFragment> dataProvider) {
    return new FeatureRepositoryFactory(dataProvider);
  }

  public static FundListAdapter provideFeatureRepository(FundsFragment dataProvider) {
    return Preconditions.checkNotNull(FragmentPresenterModule3.provideFragmentPresenter(dataProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
