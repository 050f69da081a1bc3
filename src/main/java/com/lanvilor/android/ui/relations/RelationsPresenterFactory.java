/*
 * Supplies a RelationsViewModel to dagger. get() takes the API facade from its provider, then the
 * preferences, and passes them in that order to the constructor via newInstance.
 */
package com.lanvilor.android.ui.relations;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;

public final class RelationsPresenterFactory implements dagger.internal.Factory<RelationsViewModel> {
    /**
     * Both providers are kept and read only inside get(), so building this factory does not
     * resolve either dependency.
     */
    private final javax.inject.Provider<ApiServiceFacade> repositoryProvider;
    private final javax.inject.Provider<AppPreferences> appProvider;

    public RelationsPresenterFactory(javax.inject.Provider<ApiServiceFacade> repositoryProvider, javax.inject.Provider<AppPreferences> appProvider) {
        this.repositoryProvider = repositoryProvider;
        this.appProvider = appProvider;
    }

    public static RelationsPresenterFactory create(javax.inject.Provider<ApiServiceFacade> repositoryProvider, javax.inject.Provider<AppPreferences> appProvider) {
        return new RelationsPresenterFactory(repositoryProvider, appProvider);
    }

    /**
     * The argument order matches the view model constructor: facade first, preferences second.
     */
    public static RelationsViewModel newInstance(ApiServiceFacade repository, AppPreferences appPreferences) {
        return new RelationsViewModel(repository, appPreferences);
    }

    @Override
    public RelationsViewModel get() {
        return newInstance(repositoryProvider.get(), appProvider.get());
    }
}
