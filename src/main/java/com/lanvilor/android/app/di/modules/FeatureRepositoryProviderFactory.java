/*
 * Builds the attachments adapter for WelleRioAboutFragment. A null return from
 * HealthFragmentModule.provideHealthPresenter becomes a NullPointerException with a fixed message
 * rather than a null injection.
 */
package com.lanvilor.android.app.di.modules;

import app.company.about.AttachmentsAdapter;
import app.fund.about2.WelleRioAboutFragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AttachmentsAdapter by passing the WelleRioAboutFragment to
 * HealthFragmentModule.provideHealthPresenter. The fragment is resolved on every get().
 */
public final class FeatureRepositoryProviderFactory implements Factory<AttachmentsAdapter> {
  /**
   * Only get() reads this provider, so the constructor never touches the fragment.
   */
  private final Provider<WelleRioAboutFragment> dataProvider;

  public FeatureRepositoryProviderFactory(Provider<WelleRioAboutFragment> dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public AttachmentsAdapter get() {
    return provideAttachmentsAdapter(dataProvider.get());
  }

  public static FeatureRepositoryProviderFactory create(Provider<WelleRioAboutFragment> dataProvider) {
    return new FeatureRepositoryProviderFactory(dataProvider);
  }

  /**
   * Static entry point that skips the provider, for callers that already have the fragment; it
   * applies the same null check.
   */
  public static AttachmentsAdapter provideAttachmentsAdapter(WelleRioAboutFragment dataProvider) {
    return Preconditions.checkNotNull(HealthFragmentModule.provideHealthPresenter(dataProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
