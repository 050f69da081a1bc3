package com.lanvilor.android.ui.requests;

import app.network.api.ApiServiceFacade;

/**
 * Supplies RequestsViewModel from a repository and an ActivatedRequestRelay.
 */
public final class RequestsPresenterFactory implements d.c.c_2<RequestsViewModel> {
    private final f.a.a_2<ApiServiceFacade> repositoryProvider;
    private final f.a.a_2<ActivatedRequestRelay> dataSourceProvider;

    public RequestsPresenterFactory(f.a.a_2<ApiServiceFacade> repositoryProvider, f.a.a_2<ActivatedRequestRelay> dataSourceProvider) {
        this.repositoryProvider = repositoryProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    public static RequestsPresenterFactory create(f.a.a_2<ApiServiceFacade> repositoryProvider, f.a.a_2<ActivatedRequestRelay> dataSourceProvider) {
        return new RequestsPresenterFactory(repositoryProvider, dataSourceProvider);
    }

    /**
     * The parameter named uniqueQueryId receives the relay.
     */
    public static RequestsViewModel newInstance(ApiServiceFacade repository, ActivatedRequestRelay uniqueQueryId) {
        return new RequestsViewModel(repository, uniqueQueryId);
    }

    @Override
    public RequestsViewModel get() {
        // The relay comes from dataSourceProvider on each call; whether callers share one depends
        // on that provider.
        return newInstance(repositoryProvider.get(), dataSourceProvider.get());
    }
}
