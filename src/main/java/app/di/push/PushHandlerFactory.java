/*
 * Builds NotificationsViewModel instances for Dagger. The factory keeps four providers, and on
 * each get call it pulls one value from each and passes them, in the same order, to the view-model
 * constructor. create wraps the providers in a new factory, while newInstance takes values that
 * are already resolved, so both paths end in the same constructor call. The field named
 * applicationProvider supplies an AppPreferences, and the one named repository supplies an
 * ApiServiceFacade.
 */
package app.di.push;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import com.lanvilor.android.network.push.PushBadgeCounter;
import com.lanvilor.android.ui.main.BottomNavTabClicks;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PushHandlerFactory implements Factory<NotificationsViewModel> {
  private final Provider<ApiServiceFacade> repository;

  private final Provider<PushBadgeCounter> pushManagerProvider;

  private final Provider<AppPreferences> applicationProvider;

  private final Provider<BottomNavTabClicks> bottomNavTabClicksProvider;

  public PushHandlerFactory(Provider<ApiServiceFacade> repository, Provider<PushBadgeCounter> pushManagerProvider,
      Provider<AppPreferences> applicationProvider,
      Provider<BottomNavTabClicks> bottomNavTabClicksProvider) {
    this.repository = repository;
    this.pushManagerProvider = pushManagerProvider;
    this.applicationProvider = applicationProvider;
    this.bottomNavTabClicksProvider = bottomNavTabClicksProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // Every call asks each provider again, so whether view models share these objects depends on
    // what each provider returns.
    return newInstance(repository.get(), pushManagerProvider.get(), applicationProvider.get(), bottomNavTabClicksProvider.get());
  }

  public static PushHandlerFactory create(Provider<ApiServiceFacade> repository,
      Provider<PushBadgeCounter> pushManagerProvider, Provider<AppPreferences> applicationProvider,
      Provider<BottomNavTabClicks> bottomNavTabClicksProvider) {
    return new PushHandlerFactory(repository, pushManagerProvider, applicationProvider, bottomNavTabClicksProvider);
  }

  public static NotificationsViewModel newInstance(ApiServiceFacade repository,
      PushBadgeCounter pushManagerProvider, AppPreferences applicationProvider,
      BottomNavTabClicks bottomNavTabClicksProvider) {
    return new NotificationsViewModel(repository, pushManagerProvider, applicationProvider, bottomNavTabClicksProvider);
  }
}
