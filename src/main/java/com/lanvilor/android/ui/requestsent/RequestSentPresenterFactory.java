/*
 * Supplies a RequestSentPresenter to dagger. get() reads the preferences provider and then the API
 * facade provider, and newInstance passes both, in that order, to the presenter constructor.
 */
package com.lanvilor.android.ui.requestsent;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import dagger.internal.Factory;

public final class RequestSentPresenterFactory implements Factory<RequestSentPresenter> {
    /**
     * Providers are held rather than their values, so each get() asks them again. Whether that
     * returns the same object is up to their bindings.
     */
    private final javax.inject.Provider<AppPreferences> appProvider;
    private final javax.inject.Provider<ApiServiceFacade> repositoryProvider;

    public RequestSentPresenterFactory(javax.inject.Provider<AppPreferences> appProvider, javax.inject.Provider<ApiServiceFacade> repositoryProvider) {
        this.appProvider = appProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static RequestSentPresenterFactory create(javax.inject.Provider<AppPreferences> appProvider, javax.inject.Provider<ApiServiceFacade> repositoryProvider) {
        return new RequestSentPresenterFactory(appProvider, repositoryProvider);
    }

    public static RequestSentPresenter newInstance(AppPreferences appPreferences, ApiServiceFacade repository) {
        return new RequestSentPresenter(appPreferences, repository);
    }

    /**
     * Nothing is cached: every call yields a new presenter.
     */
    @Override
    public RequestSentPresenter get() {
        return newInstance(appProvider.get(), repositoryProvider.get());
    }
}
