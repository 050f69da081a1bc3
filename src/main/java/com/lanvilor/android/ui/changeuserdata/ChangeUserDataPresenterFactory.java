/*
 * Builds ChangeUserDataViewModel instances for Dagger from three dependencies: the API facade, a
 * ChangeUserDataType and AppPreferences. get reads each provider once per call and forwards the
 * values to newInstance in that order, and newInstance passes them unchanged to the view model
 * constructor.
 */
package com.lanvilor.android.ui.changeuserdata;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChangeUserDataPresenterFactory implements Factory<ChangeUserDataViewModel> {
  private final Provider<ApiServiceFacade> serviceProvider;

  /**
   * This is the same ChangeUserDataType type that the activity's members injector writes into its
   * dataType field.
   */
  private final Provider<ChangeUserDataType> typeProvider;

  private final Provider<AppPreferences> appProvider;

  public ChangeUserDataPresenterFactory(Provider<ApiServiceFacade> serviceProvider,
      Provider<ChangeUserDataType> typeProvider, Provider<AppPreferences> appProvider) {
    this.serviceProvider = serviceProvider;
    this.typeProvider = typeProvider;
    this.appProvider = appProvider;
  }

  @Override
  public ChangeUserDataViewModel get() {
    return newInstance(serviceProvider.get(), typeProvider.get(), appProvider.get());
  }

  public static ChangeUserDataPresenterFactory create(Provider<ApiServiceFacade> serviceProvider,
      Provider<ChangeUserDataType> typeProvider, Provider<AppPreferences> appProvider) {
    return new ChangeUserDataPresenterFactory(serviceProvider, typeProvider, appProvider);
  }

  public static ChangeUserDataViewModel newInstance(ApiServiceFacade service,
      ChangeUserDataType type, AppPreferences app) {
    return new ChangeUserDataViewModel(service, type, app);
  }
}
