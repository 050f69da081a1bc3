/*
 * Supplies a RelationTileAdapter for a RelationsActivity. get() pulls the activity from its
 * provider and passes it to RelationsModule.provideRelationsPresenter, whose result is
 * null-checked and returned. No instance is kept between calls.
 */
package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.relations.RelationTileAdapter;
import com.lanvilor.android.ui.relations.RelationsActivity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RelationsPresenterFactory implements Factory<RelationTileAdapter> {
  private final Provider<RelationsActivity> provider;

  public RelationsPresenterFactory(Provider<RelationsActivity> provider) {
    this.provider = provider;
  }

  @Override
  public RelationTileAdapter get() {
    return provideRelationsPresenter(provider.get());
  }

  public static RelationsPresenterFactory create(Provider<RelationsActivity> provider) {
    return new RelationsPresenterFactory(provider);
  }

  public static RelationTileAdapter provideRelationsPresenter(RelationsActivity instance) {
    RelationTileAdapter adapter = RelationsModule.provideRelationsPresenter(instance);
    // A null from the module throws a NullPointerException here rather than being injected.
    dagger.internal.Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
