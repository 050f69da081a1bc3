/*
 * Dagger factory for FilterManagerEvents, which needs no dependencies. create hands out one shared
 * factory built lazily by the holder class, and each get or newInstance call makes a new
 * FilterManagerEvents.
 */
package com.lanvilor.android.network.model.companies.filters;

import dagger.internal.Factory;

public final class FilterManagerEvents_Factory implements Factory<FilterManagerEvents> {
  @Override
  public FilterManagerEvents get() {
    return newInstance();
  }

  public static FilterManagerEvents_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterManagerEvents newInstance() {
    return new FilterManagerEvents();
  }

  private static final class InstanceHolder {
    private static final FilterManagerEvents_Factory INSTANCE = new FilterManagerEvents_Factory();
  }
}
