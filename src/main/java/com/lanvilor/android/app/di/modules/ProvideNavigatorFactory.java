/*
 * Supplies a SharePricesAdapter from ListFragmentModule.provideDefaultHelper; with no
 * dependencies, create() hands back one shared factory.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.SharePricesAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideNavigatorFactory implements Factory<SharePricesAdapter> {
  public static ProvideNavigatorFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static SharePricesAdapter provideNavigator() {
    SharePricesAdapter instance = ListFragmentModule.provideDefaultHelper();
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  @Override
  public SharePricesAdapter get() {
    // Calls the module again on every get(), so whether the adapter is new each time depends on
    // provideDefaultHelper.
    return provideNavigator();
  }

  private static final class SingletonHolder {
    private static final ProvideNavigatorFactory INSTANCE = new ProvideNavigatorFactory();
  }
}
