/*
 * Supplies a LinkListAdapter for a CompanyAboutFragment by passing the fragment to
 * ListFragmentModule.provideListHelper. Each get() fetches the fragment from the stored provider
 * and routes it through the static provideLinkListAdapter. Other code can also call that method
 * directly with a fragment it already has.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.CompanyAboutFragment;
import app.company.about.LinkListAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRepositoryFactory implements Factory<LinkListAdapter> {
  private final Provider<CompanyAboutFragment> provider;

  public ProvideRepositoryFactory(Provider<CompanyAboutFragment> provider) {
    this.provider = provider;
  }

  public static ProvideRepositoryFactory create(Provider<CompanyAboutFragment> provider) {
    return new ProvideRepositoryFactory(provider);
  }

  public static LinkListAdapter provideLinkListAdapter(CompanyAboutFragment fragment) {
    LinkListAdapter instance = ListFragmentModule.provideListHelper(fragment);
    // A null from ListFragmentModule throws NullPointerException here instead of being injected.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  @Override
  public LinkListAdapter get() {
    // No caching: each call builds through the module again.
    return provideLinkListAdapter(provider.get());
  }
}
