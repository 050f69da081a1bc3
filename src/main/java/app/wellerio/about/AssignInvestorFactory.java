package app.wellerio.about;

import app.fundmanager.follow.FundManagerFollowingStateStore;
import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import com.lanvilor.android.ui.assigninvestor.RequestSentNotifier;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new WelleRioAboutPresenter. All five dependencies are pulled from their
 * providers on every call, in constructor order, so a provider that returns new objects gives each
 * presenter its own store and notifier.
 */
public final class AssignInvestorFactory implements Factory<WelleRioAboutPresenter> {
  private final Provider<ApiServiceFacade> dataSourceProvider;

  private final Provider<Integer> welleRioIdProvider;

  private final Provider<AppPreferences> appProvider;

  private final Provider<FundManagerFollowingStateStore> followingStateStoreProvider;

  private final Provider<RequestSentNotifier> requestSentNotifierProvider;

  public AssignInvestorFactory(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<Integer> welleRioIdProvider,
      Provider<AppPreferences> appProvider,
      Provider<FundManagerFollowingStateStore> followingStateStoreProvider,
      Provider<RequestSentNotifier> requestSentNotifierProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.welleRioIdProvider = welleRioIdProvider;
    this.appProvider = appProvider;
    this.followingStateStoreProvider = followingStateStoreProvider;
    this.requestSentNotifierProvider = requestSentNotifierProvider;
  }

  public static AssignInvestorFactory create(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<Integer> welleRioIdProvider,
      Provider<AppPreferences> appProvider,
      Provider<FundManagerFollowingStateStore> followingStateStoreProvider,
      Provider<RequestSentNotifier> requestSentNotifierProvider) {
    return new AssignInvestorFactory(dataSourceProvider, welleRioIdProvider, appProvider, followingStateStoreProvider, requestSentNotifierProvider);
  }

  /**
   * welleRioId is a primitive int. get() unboxes the provider's Integer, so a null id throws
   * NullPointerException before the presenter is built.
   */
  public static WelleRioAboutPresenter newAssignInvestor(ApiServiceFacade dataSource,
      int welleRioId, AppPreferences app, FundManagerFollowingStateStore followingStateStore,
      RequestSentNotifier requestSentNotifier) {
    return new WelleRioAboutPresenter(dataSource, welleRioId, app, followingStateStore, requestSentNotifier);
  }

  @Override
  public WelleRioAboutPresenter get() {
    return newAssignInvestor(dataSourceProvider.get(), welleRioIdProvider.get(), appProvider.get(), followingStateStoreProvider.get(), requestSentNotifierProvider.get());
  }
}
