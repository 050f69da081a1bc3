/*
 * Supplies a LinkListAdapter for a FundAboutFragment. get() takes the fragment from its provider
 * and delegates to FragmentPresenterModule.provideRightPresenter, the counterpart of the
 * provideLeftPresenter call that AttachmentsAdapterFactory makes for the same fragment type.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.LinkListAdapter;
import app.funds.about.FundAboutFragment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LinkListAdapterFactory implements Factory<LinkListAdapter> {
  private final Provider<FundAboutFragment> provider;

  public LinkListAdapterFactory(Provider<FundAboutFragment> provider) {
    this.provider = provider;
  }

  @Override
  public LinkListAdapter get() {
    return provideLinkListAdapter(provider.get());
  }

  public static LinkListAdapterFactory create(Provider<FundAboutFragment> provider) {
    return new LinkListAdapterFactory(provider);
  }

  public static LinkListAdapter provideLinkListAdapter(FundAboutFragment instance) {
    LinkListAdapter adapter = FragmentPresenterModule.provideRightPresenter(instance);
    // A null adapter throws a NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
