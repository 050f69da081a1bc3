package com.lanvilor.android.app.di.modules;

import app.company.about.LinkListAdapter;
import app.funds.about.FundAboutFragment;

import d.c.c_2;
import f.a.a_2;

public final class LinkListAdapterFactory implements c_2<LinkListAdapter> {
  private final a_2<FundAboutFragment> provider;

  public LinkListAdapterFactory(a_2<FundAboutFragment> provider) {
    this.provider = provider;
  }

  @Override
  public LinkListAdapter get() {
    // The fragment is requested on every call, and the module is asked again each time.
    return provideLinkListAdapter(provider.get());
  }

  public static LinkListAdapterFactory create(a_2<FundAboutFragment> provider) {
    return new LinkListAdapterFactory(provider);
  }

  public static LinkListAdapter provideLinkListAdapter(FundAboutFragment instance) {
    // The right presenter supplies links; AttachmentsAdapterFactory takes the left one from the
    // same fragment.
    LinkListAdapter adapter = FragmentPresenterModule.provideRightPresenter(instance);
    // A null adapter is not allowed; the message passed here states that rule.
    d.c.f_2.a(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
