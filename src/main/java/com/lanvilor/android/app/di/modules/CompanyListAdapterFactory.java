/*
 * Supplies a CompanyListAdapter for Dagger by taking a CompaniesFragment from its provider on each
 * get() and passing it to provideCompanyListAdapter, with nothing cached in this class.
 */
package com.lanvilor.android.app.di.modules;

import app.companies.list.CompaniesFragment;
import app.companies.list.CompanyListAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CompanyListAdapterFactory implements Factory<CompanyListAdapter> {
  private final Provider<CompaniesFragment> fragmentProvider;

  public CompanyListAdapterFactory(Provider<CompaniesFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public CompanyListAdapter get() {
    return provideCompanyListAdapter(fragmentProvider.get());
  }

  public static CompanyListAdapterFactory create(Provider<CompaniesFragment> fragmentProvider) {
    return new CompanyListAdapterFactory(fragmentProvider);
  }

  public static CompanyListAdapter provideCompanyListAdapter(CompaniesFragment fragment) {
    // The value comes from SettingsFragmentModule.provideSettingsPresenter; a null result makes
    // checkNotNull throw NullPointerException with the message below instead of returning null.
    return Preconditions.checkNotNull(SettingsFragmentModule.provideSettingsPresenter(fragment),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
