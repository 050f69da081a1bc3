package com.lanvilor.android.ui.policies;

import app.network.api.ApiServiceFacade;

/**
 * Supplies PoliciesViewModel. Each get() call builds a new instance rather than returning a cached
 * one.
 */
public final class PoliciesPresenterFactory implements d.c.c_2<PoliciesViewModel> {
    private final f.a.a_2<ApiServiceFacade> repositoryProvider;

    public PoliciesPresenterFactory(f.a.a_2<ApiServiceFacade> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static PoliciesPresenterFactory create(f.a.a_2<ApiServiceFacade> repositoryProvider) {
        return new PoliciesPresenterFactory(repositoryProvider);
    }

    /**
     * Static so code that already holds a repository can build the view model without a provider.
     */
    public static PoliciesViewModel newInstance(ApiServiceFacade repository) {
        return new PoliciesViewModel(repository);
    }

    @Override
    public PoliciesViewModel get() {
        return newInstance(repositoryProvider.get());
    }
}
