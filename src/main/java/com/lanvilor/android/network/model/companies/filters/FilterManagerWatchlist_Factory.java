/*
 * Dagger factory for FilterManagerWatchlist with no dependencies. create returns one shared
 * factory that the nested holder class builds on first use, but each get or newInstance call
 * constructs a new FilterManagerWatchlist.
 */
package com.lanvilor.android.network.model.companies.filters;

import dagger.internal.Factory;

public final class FilterManagerWatchlist_Factory implements Factory<FilterManagerWatchlist> {
  @Override
  public FilterManagerWatchlist get() {
    return newInstance();
  }

  public static FilterManagerWatchlist_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterManagerWatchlist newInstance() {
    return new FilterManagerWatchlist();
  }

  private static final class InstanceHolder {
    private static final FilterManagerWatchlist_Factory INSTANCE = new FilterManagerWatchlist_Factory();
  }
}
