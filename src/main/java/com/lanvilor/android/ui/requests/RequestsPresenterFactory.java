/*
 * Supplies a RequestsViewModel to dagger by pairing an API facade with an ActivatedRequestRelay.
 * On every get() call each is taken from its provider and passed through newInstance to the
 * constructor.
 */
package com.lanvilor.android.ui.requests;

import app.network.api.ApiServiceFacade;

public final class RequestsPresenterFactory implements dagger.internal.Factory<RequestsViewModel> {
    private final javax.inject.Provider<ApiServiceFacade> repositoryProvider;
    /**
     * If this provider is backed by RequestsDataSourceFactory, each view model gets its own relay,
     * since that factory builds a new one on every get().
     */
    private final javax.inject.Provider<ActivatedRequestRelay> dataSourceProvider;

    public RequestsPresenterFactory(javax.inject.Provider<ApiServiceFacade> repositoryProvider, javax.inject.Provider<ActivatedRequestRelay> dataSourceProvider) {
        this.repositoryProvider = repositoryProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    public static RequestsPresenterFactory create(javax.inject.Provider<ApiServiceFacade> repositoryProvider, javax.inject.Provider<ActivatedRequestRelay> dataSourceProvider) {
        return new RequestsPresenterFactory(repositoryProvider, dataSourceProvider);
    }

    public static RequestsViewModel newInstance(ApiServiceFacade repository, ActivatedRequestRelay uniqueQueryId) {
        return new RequestsViewModel(repository, uniqueQueryId);
    }

    @Override
    public RequestsViewModel get() {
        return newInstance(repositoryProvider.get(), dataSourceProvider.get());
    }
}
