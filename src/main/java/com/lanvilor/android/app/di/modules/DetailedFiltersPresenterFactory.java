package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import com.lanvilor.android.ui.filtersdetailed.FilterListType;

import d.c.c_2;
import f.a.a_2;

public final class DetailedFiltersPresenterFactory implements c_2<FilterListType> {
  private final a_2<Bundle> provider;

  public DetailedFiltersPresenterFactory(a_2<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public FilterListType get() {
    // The bundle is requested and read again on every call.
    return provideDetailedFiltersPresenter(provider.get());
  }

  public static DetailedFiltersPresenterFactory create(a_2<Bundle> provider) {
    return new DetailedFiltersPresenterFactory(provider);
  }

  /**
   * Though named for a presenter, this yields the FilterListType stored in the bundle.
   */
  public static FilterListType provideDetailedFiltersPresenter(Bundle bundle) {
    FilterListType type = BundleExtras.getFilterListType(bundle);
    // A null type is not allowed; the message passed here states that rule.
    d.c.f_2.a(type, "Cannot return null from a non-@Nullable @Provides method");
    return type;
  }
}
