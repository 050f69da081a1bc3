package com.lanvilor.android.app.di.modules;

import com.lanvilor.android.ui.relations.RelationTileAdapter;
import com.lanvilor.android.ui.relations.RelationsActivity;

import d.c.c_2;
import f.a.a_2;

public final class RelationsPresenterFactory implements c_2<RelationTileAdapter> {
  private final a_2<RelationsActivity> provider;

  public RelationsPresenterFactory(a_2<RelationsActivity> provider) {
    this.provider = provider;
  }

  @Override
  public RelationTileAdapter get() {
    // The activity is requested on every call, and the module is asked again each time.
    return provideRelationsPresenter(provider.get());
  }

  public static RelationsPresenterFactory create(a_2<RelationsActivity> provider) {
    return new RelationsPresenterFactory(provider);
  }

  public static RelationTileAdapter provideRelationsPresenter(RelationsActivity instance) {
    // Though named for a presenter, this yields a RelationTileAdapter.
    RelationTileAdapter adapter = RelationsModule.provideRelationsPresenter(instance);
    // A null adapter is not allowed; the message passed here states that rule.
    d.c.f_2.a(adapter, "Cannot return null from a non-@Nullable @Provides method");
    return adapter;
  }
}
