package app.news.detail;

import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;
import lib.permissions.PermissionRequester;

/**
 * Each get() builds a new NewsDetailsViewModel from the current data-source and
 * PermissionRequester providers.
 */
public final class IssuerFactory implements Factory<NewsDetailsViewModel> {
  private final Provider<ApiServiceFacade> dataSourceProvider;

  private final Provider<PermissionRequester> settingsProvider;

  public IssuerFactory(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<PermissionRequester> settingsProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static IssuerFactory create(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<PermissionRequester> settingsProvider) {
    return new IssuerFactory(dataSourceProvider, settingsProvider);
  }

  /**
   * Both dependencies go to the view model exactly as given, and nothing here checks them for
   * null.
   */
  public static NewsDetailsViewModel newIssuer(ApiServiceFacade dataSource,
      PermissionRequester settings) {
    return new NewsDetailsViewModel(dataSource, settings);
  }

  @Override
  public NewsDetailsViewModel get() {
    return newIssuer(dataSourceProvider.get(), settingsProvider.get());
  }
}
