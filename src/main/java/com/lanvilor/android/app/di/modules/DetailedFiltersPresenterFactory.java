/*
 * Supplies a FilterListType read from a Bundle with BundleExtras.getFilterListType, asking the
 * Bundle provider again on each get(). No presenter is built here.
 */
package com.lanvilor.android.app.di.modules;

import android.os.Bundle;

import com.lanvilor.android.ui.filtersdetailed.FilterListType;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DetailedFiltersPresenterFactory implements Factory<FilterListType> {
  private final Provider<Bundle> provider;

  public DetailedFiltersPresenterFactory(Provider<Bundle> provider) {
    this.provider = provider;
  }

  @Override
  public FilterListType get() {
    return provideDetailedFiltersPresenter(provider.get());
  }

  public static DetailedFiltersPresenterFactory create(Provider<Bundle> provider) {
    return new DetailedFiltersPresenterFactory(provider);
  }

  public static FilterListType provideDetailedFiltersPresenter(Bundle bundle) {
    FilterListType type = BundleExtras.getFilterListType(bundle);
    // A null lookup result throws a NullPointerException with this message rather than reaching
    // the injection site.
    dagger.internal.Preconditions.checkNotNull(type, "Cannot return null from a non-@Nullable @Provides method");
    return type;
  }
}
