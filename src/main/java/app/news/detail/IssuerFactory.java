/*
 * Supplies NewsDetailsViewModel objects that need both the API facade and an RxPermissions
 * instance; newIssuer is the static path for callers that already hold both values.
 */
package app.news.detail;

import app.network.api.ApiServiceFacade;
import dagger.internal.Factory;
import javax.inject.Provider;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Each get() builds a new NewsDetailsViewModel from the current data-source and
 * RxPermissions providers.
 */
public final class IssuerFactory implements Factory<NewsDetailsViewModel> {
  private final Provider<ApiServiceFacade> dataSourceProvider;

  /**
   * Supplies the RxPermissions instance that newIssuer passes as the view model's second
   * constructor argument.
   */
  private final Provider<RxPermissions> settingsProvider;

  public IssuerFactory(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<RxPermissions> settingsProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static IssuerFactory create(Provider<ApiServiceFacade> dataSourceProvider,
      Provider<RxPermissions> settingsProvider) {
    return new IssuerFactory(dataSourceProvider, settingsProvider);
  }

  public static NewsDetailsViewModel newIssuer(ApiServiceFacade dataSource,
      RxPermissions settings) {
    return new NewsDetailsViewModel(dataSource, settings);
  }

  @Override
  public NewsDetailsViewModel get() {
    // The data source is read before the permissions object, and nothing is cached between calls.
    return newIssuer(dataSourceProvider.get(), settingsProvider.get());
  }
}
