/*
 * Dagger factory for FilterManagerFunds, which takes no dependencies. create returns one shared
 * factory from the holder class, created on first access, while get and newInstance construct a
 * new FilterManagerFunds each time.
 */
package com.lanvilor.android.network.model.companies.filters;

import dagger.internal.Factory;

public final class FilterManagerFunds_Factory implements Factory<FilterManagerFunds> {
  @Override
  public FilterManagerFunds get() {
    return newInstance();
  }

  public static FilterManagerFunds_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterManagerFunds newInstance() {
    return new FilterManagerFunds();
  }

  private static final class InstanceHolder {
    private static final FilterManagerFunds_Factory INSTANCE = new FilterManagerFunds_Factory();
  }
}
