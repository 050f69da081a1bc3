package com.lanvilor.android.app.di.modules;

import app.company.about.AttachmentsAdapter;
import app.funds.about.FundAboutFragment;

import d.c.c_2;
import f.a.a_2;

public final class AttachmentsAdapterFactory implements c_2<AttachmentsAdapter> {
  private final a_2<FundAboutFragment> provider;

  public AttachmentsAdapterFactory(a_2<FundAboutFragment> provider) {
    this.provider = provider;
  }

  @Override
  public AttachmentsAdapter get() {
    // The fragment is requested on every call, and the module is asked again each time.
    return provideAttachmentsAdapter(provider.get());
  }

  public static AttachmentsAdapterFactory create(a_2<FundAboutFragment> provider) {
    return new AttachmentsAdapterFactory(provider);
  }

  public static AttachmentsAdapter provideAttachmentsAdapter(FundAboutFragment instance) {
    // The left presenter supplies attachments; LinkListAdapterFactory takes the right one from the
    // same fragment.
    AttachmentsAdapter adapter = FragmentPresenterModule.provideLeftPresenter(instance);
    // A null adapter is not allowed; the message passed here states that rule.
    d.c.f_2.a(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
