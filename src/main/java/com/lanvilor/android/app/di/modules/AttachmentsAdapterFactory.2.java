package com.lanvilor.android.app.di.modules;

import app.company.about.AttachmentsAdapter;
import app.company.about.CompanyAboutFragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AttachmentsAdapter using the CompanyAboutFragment provider. Each get() fetches the
 * fragment again, and nothing is cached.
 */
public final class AttachmentsAdapterFactory implements Factory<AttachmentsAdapter> {
  private final Provider<CompanyAboutFragment> fragmentProvider;

  public AttachmentsAdapterFactory(Provider<CompanyAboutFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public AttachmentsAdapter get() {
    return provideAttachmentsAdapter(fragmentProvider.get());
  }

  public static AttachmentsAdapterFactory create(Provider<CompanyAboutFragment> fragmentProvider) {
    return new AttachmentsAdapterFactory(fragmentProvider);
  }

  public static AttachmentsAdapter provideAttachmentsAdapter(CompanyAboutFragment fragment) {
    return Preconditions.checkNotNull(RepositoryModule.provideListPresenter(fragment),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
