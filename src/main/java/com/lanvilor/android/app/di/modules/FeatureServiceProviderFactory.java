/*
 * Pairs with FeatureRepositoryProviderFactory, since both take the same WelleRioAboutFragment.
 * This one produces the link list adapter through provideHealthHelper and rejects a null result
 * with a NullPointerException.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.LinkListAdapter;
import app.fund.about2.WelleRioAboutFragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies LinkListAdapter by passing the WelleRioAboutFragment to
 * HealthFragmentModule.provideHealthHelper. The fragment is resolved on every get().
 */
public final class FeatureServiceProviderFactory implements Factory<LinkListAdapter> {
  private final Provider<WelleRioAboutFragment> dataProvider;

  public FeatureServiceProviderFactory(Provider<WelleRioAboutFragment> dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public LinkListAdapter get() {
    return provideLinkListAdapter(dataProvider.get());
  }

  /**
   * Each call returns a new factory wrapping the given provider.
   */
  public static FeatureServiceProviderFactory create(Provider<WelleRioAboutFragment> dataProvider) {
    return new FeatureServiceProviderFactory(dataProvider);
  }

  /**
   * Works without a factory instance when the fragment is already resolved.
   */
  public static LinkListAdapter provideLinkListAdapter(WelleRioAboutFragment dataProvider) {
    return Preconditions.checkNotNull(HealthFragmentModule.provideHealthHelper(dataProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
