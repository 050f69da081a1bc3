/*
 * Dagger factory that builds a FiltersLocalRepo from an Android Context. The Context provider is
 * read only when get runs, and every get call makes a new repo through newInstance. create just
 * stores the provider, and newInstance serves callers that already hold a Context.
 */
package com.lanvilor.android.network.model.companies.filters;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FiltersLocalRepo_Factory implements Factory<FiltersLocalRepo> {
  private final Provider<Context> contextProvider;

  public FiltersLocalRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FiltersLocalRepo get() {
    return newInstance(contextProvider.get());
  }

  public static FiltersLocalRepo_Factory create(Provider<Context> contextProvider) {
    return new FiltersLocalRepo_Factory(contextProvider);
  }

  public static FiltersLocalRepo newInstance(Context context) {
    return new FiltersLocalRepo(context);
  }
}
