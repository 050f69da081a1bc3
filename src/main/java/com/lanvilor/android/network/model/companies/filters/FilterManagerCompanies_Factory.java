/*
 * Dagger factory for FilterManagerCompanies with no dependencies. create returns a single shared
 * factory held by the nested holder class, but every get or newInstance call still constructs a
 * new FilterManagerCompanies.
 */
package com.lanvilor.android.network.model.companies.filters;

import dagger.internal.Factory;

public final class FilterManagerCompanies_Factory implements Factory<FilterManagerCompanies> {
  @Override
  public FilterManagerCompanies get() {
    return newInstance();
  }

  public static FilterManagerCompanies_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterManagerCompanies newInstance() {
    return new FilterManagerCompanies();
  }

  private static final class InstanceHolder {
    private static final FilterManagerCompanies_Factory INSTANCE = new FilterManagerCompanies_Factory();
  }
}
