/*
 * Supplies a SharePricesAdapter from HealthFragmentModule.provideDefaultHelper, which takes no
 * inputs, so create() hands every caller one shared factory. get() still calls the module each
 * time and throws a NullPointerException on a null result.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.SharePricesAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigSingletonFactory implements Factory<SharePricesAdapter> {
  public ConfigSingletonFactory() {
  }

  @Override
  public SharePricesAdapter get() {
    return provideConfig();
  }

  public static ConfigSingletonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SharePricesAdapter provideConfig() {
    return Preconditions.checkNotNull(HealthFragmentModule.provideDefaultHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The JVM initializes this holder only when create() first reads INSTANCE, so the factory is
   * built lazily.
   */
  private static final class InstanceHolder {
    private static final ConfigSingletonFactory INSTANCE = new ConfigSingletonFactory();
  }
}
