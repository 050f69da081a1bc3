/*
 * Turns a fragment into an AttachmentsAdapter. A FundAboutFragment goes to
 * FragmentPresenterModule.provideLeftPresenter and a CompanyAboutFragment goes to
 * ListFragmentModule.provideListPresenter, and both results are null-checked before they are
 * returned.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.AttachmentsAdapter;
import app.company.about.CompanyAboutFragment;
import app.funds.about.FundAboutFragment;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies AttachmentsAdapter using the FundAboutFragment provider. Each get() fetches the fragment
 * again, and nothing is cached. CompanyAboutFragment's adapter comes from the static overload.
 */
public final class AttachmentsAdapterFactory implements Factory<AttachmentsAdapter> {
  private final Provider<FundAboutFragment> provider;

  public AttachmentsAdapterFactory(Provider<FundAboutFragment> provider) {
    this.provider = provider;
  }

  @Override
  public AttachmentsAdapter get() {
    return provideAttachmentsAdapter(provider.get());
  }

  public static AttachmentsAdapterFactory create(Provider<FundAboutFragment> provider) {
    return new AttachmentsAdapterFactory(provider);
  }

  /**
   * get() uses this overload. Which overload runs is fixed at compile time by the argument's
   * declared type, so a call with a FundAboutFragment-typed argument lands here.
   */
  public static AttachmentsAdapter provideAttachmentsAdapter(FundAboutFragment instance) {
    AttachmentsAdapter adapter = FragmentPresenterModule.provideLeftPresenter(instance);
    dagger.internal.Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }

  /**
   * get() never calls this overload. It wraps the module call in checkNotNull and returns the
   * checked value in one expression, throwing the same NullPointerException on null.
   */
  public static AttachmentsAdapter provideAttachmentsAdapter(CompanyAboutFragment fragment) {
    return dagger.internal.Preconditions.checkNotNull(ListFragmentModule.provideListPresenter(fragment),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
