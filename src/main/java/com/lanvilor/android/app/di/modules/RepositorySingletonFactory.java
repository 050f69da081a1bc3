/*
 * Supplies a SharePricesAdapter from DefaultHelperModule.provideDefaultHelper, which needs no
 * inputs, so create() hands out one shared factory. get() calls the module on every invocation and
 * throws a NullPointerException on null.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.SharePricesAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositorySingletonFactory implements Factory<SharePricesAdapter> {
  public RepositorySingletonFactory() {
  }

  @Override
  public SharePricesAdapter get() {
    return provideRepository();
  }

  public static RepositorySingletonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SharePricesAdapter provideRepository() {
    return Preconditions.checkNotNull(DefaultHelperModule.provideDefaultHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Loaded on first use, so INSTANCE is built only when create() first runs.
   */
  private static final class InstanceHolder {
    private static final RepositorySingletonFactory INSTANCE = new RepositorySingletonFactory();
  }
}
