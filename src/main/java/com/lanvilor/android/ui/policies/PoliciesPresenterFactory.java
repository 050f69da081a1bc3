/*
 * Supplies a PoliciesViewModel to dagger, built from the single ApiServiceFacade that its provider
 * yields on each get() call.
 */
package com.lanvilor.android.ui.policies;

import app.network.api.ApiServiceFacade;

public final class PoliciesPresenterFactory implements dagger.internal.Factory<PoliciesViewModel> {
    private final javax.inject.Provider<ApiServiceFacade> repositoryProvider;

    public PoliciesPresenterFactory(javax.inject.Provider<ApiServiceFacade> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static PoliciesPresenterFactory create(javax.inject.Provider<ApiServiceFacade> repositoryProvider) {
        return new PoliciesPresenterFactory(repositoryProvider);
    }

    /**
     * get() builds through this method. It adds nothing beyond calling the constructor, so it also
     * works without a provider.
     */
    public static PoliciesViewModel newInstance(ApiServiceFacade repository) {
        return new PoliciesViewModel(repository);
    }

    @Override
    public PoliciesViewModel get() {
        return newInstance(repositoryProvider.get());
    }
}
