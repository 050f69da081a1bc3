/*
 * Builds MainPresenter objects from five providers: a ReactiveLocationProvider, ApiServiceFacade,
 * PushManager, PushBadgeCounter and BottomNavTabClicks. The factory only stores the providers.
 * Each get resolves all five in that order and passes the values to newInstance, which calls the
 * MainPresenter constructor with the arguments in the same order.
 */
package com.lanvilor.android.ui.main;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.network.push.PushBadgeCounter;
import com.lanvilor.android.network.push.PushManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MainViewModelFactory implements Factory<MainPresenter> {
  /**
   * This type from the reactivelocation2 library is written fully qualified instead of imported.
   * Its value reaches the MainPresenter constructor as the context argument.
   */
  private final Provider<pl.charmas.android.reactivelocation2.ReactiveLocationProvider> contextProvider;

  private final Provider<ApiServiceFacade> repositoryProvider;

  private final Provider<PushManager> pushClientProvider;

  private final Provider<PushBadgeCounter> pushHandlerProvider;

  /**
   * Yields the BottomNavTabClicks value passed as the last constructor argument; MainFactory in
   * this package produces that type.
   */
  private final Provider<BottomNavTabClicks> presenterProvider;

  public MainViewModelFactory(Provider<pl.charmas.android.reactivelocation2.ReactiveLocationProvider> contextProvider,
      Provider<ApiServiceFacade> repositoryProvider,
      Provider<PushManager> pushClientProvider,
      Provider<PushBadgeCounter> pushHandlerProvider,
      Provider<BottomNavTabClicks> presenterProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.pushClientProvider = pushClientProvider;
    this.pushHandlerProvider = pushHandlerProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public MainPresenter get() {
    // All five providers are queried on every call, so any provider bound to create new objects
    // gives each presenter its own instance.
    return newInstance(contextProvider.get(), repositoryProvider.get(), pushClientProvider.get(), pushHandlerProvider.get(), presenterProvider.get());
  }

  public static MainViewModelFactory create(Provider<pl.charmas.android.reactivelocation2.ReactiveLocationProvider> contextProvider,
      Provider<ApiServiceFacade> repositoryProvider,
      Provider<PushManager> pushClientProvider,
      Provider<PushBadgeCounter> pushHandlerProvider,
      Provider<BottomNavTabClicks> presenterProvider) {
    return new MainViewModelFactory(contextProvider, repositoryProvider, pushClientProvider, pushHandlerProvider, presenterProvider);
  }

  public static MainPresenter newInstance(pl.charmas.android.reactivelocation2.ReactiveLocationProvider context, ApiServiceFacade repository,
      PushManager pushClient, PushBadgeCounter pushHandler, BottomNavTabClicks presenter) {
    return new MainPresenter(context, repository, pushClient, pushHandler, presenter);
  }
}
