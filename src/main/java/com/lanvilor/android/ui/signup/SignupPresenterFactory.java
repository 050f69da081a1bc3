/*
 * Supplies a SignupViewModel to dagger, built around the API facade that its only provider returns
 * on each get() call.
 */
package com.lanvilor.android.ui.signup;

import app.network.api.ApiServiceFacade;

public final class SignupPresenterFactory implements dagger.internal.Factory<SignupViewModel> {
    private final javax.inject.Provider<ApiServiceFacade> repositoryProvider;

    public SignupPresenterFactory(javax.inject.Provider<ApiServiceFacade> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static SignupPresenterFactory create(javax.inject.Provider<ApiServiceFacade> repositoryProvider) {
        return new SignupPresenterFactory(repositoryProvider);
    }

    /**
     * Builds the view model from a facade the caller already holds, bypassing the provider; get()
     * delegates here.
     */
    public static SignupViewModel newInstance(ApiServiceFacade repository) {
        return new SignupViewModel(repository);
    }

    @Override
    public SignupViewModel get() {
        return newInstance(repositoryProvider.get());
    }
}
