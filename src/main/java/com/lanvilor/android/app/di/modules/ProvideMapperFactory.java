/*
 * Supplies a ChartAdapter from MapperModule.provideEmptyState, which takes no inputs, so one
 * shared factory serves all callers.
 */
package com.lanvilor.android.app.di.modules;

import app.company.chart.ChartAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideMapperFactory implements Factory<ChartAdapter> {
  public static ChartAdapter provideMapper() {
    ChartAdapter instance = MapperModule.provideEmptyState();
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  public static ProvideMapperFactory create() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public ChartAdapter get() {
    return provideMapper();
  }

  /**
   * The holder class defers creating the single factory until create() first reads INSTANCE, and
   * JVM class initialisation makes that happen only once.
   */
  private static final class SingletonHolder {
    private static final ProvideMapperFactory INSTANCE = new ProvideMapperFactory();
  }
}
