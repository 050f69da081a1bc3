package com.lanvilor.android.ui.signup;

import app.network.api.ApiServiceFacade;

/**
 * Supplies SignupViewModel, which needs only the repository.
 */
public final class SignupPresenterFactory implements d.c.c_2<SignupViewModel> {
    private final f.a.a_2<ApiServiceFacade> repositoryProvider;

    public SignupPresenterFactory(f.a.a_2<ApiServiceFacade> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static SignupPresenterFactory create(f.a.a_2<ApiServiceFacade> repositoryProvider) {
        return new SignupPresenterFactory(repositoryProvider);
    }

    public static SignupViewModel newInstance(ApiServiceFacade repository) {
        return new SignupViewModel(repository);
    }

    @Override
    public SignupViewModel get() {
        // Builds a new view model on every call; nothing is cached here.
        return newInstance(repositoryProvider.get());
    }
}
