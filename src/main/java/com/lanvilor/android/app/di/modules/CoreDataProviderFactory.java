/*
 * Supplies a FundManagerAdapter by taking the FundManagersFragment from its provider and handing
 * it to FragmentHelperModule.provideFragmentHelper. A null result from the module aborts with a
 * NullPointerException carrying the fixed message. Nothing is cached, so every get() resolves the
 * fragment and calls the module again.
 */
package com.lanvilor.android.app.di.modules;

import app.fundmanager.follow.FundManagerAdapter;
import app.fundmanager.follow.FundManagersFragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CoreDataProviderFactory implements Factory<FundManagerAdapter> {
  private final Provider<FundManagersFragment> dataProvider;

  public CoreDataProviderFactory(Provider<FundManagersFragment> dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public FundManagerAdapter get() {
    return provideCoreData(dataProvider.get());
  }

  public static CoreDataProviderFactory create(Provider<FundManagersFragment> dataProvider) {
    return new CoreDataProviderFactory(dataProvider);
  }

  public static FundManagerAdapter provideCoreData(FundManagersFragment dataProvider) {
    return Preconditions.checkNotNull(FragmentHelperModule.provideFragmentHelper(dataProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
