/*
 * Supplies a PostLoginViewModel to dagger. get() asks the preferences provider first and the API
 * facade provider second, then hands both to the constructor through newInstance.
 */
package com.lanvilor.android.ui.postlogin;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;

public final class PostLoginPresenterFactory implements dagger.internal.Factory<PostLoginViewModel> {
    /**
     * The field order, preferences before API facade, matches the parameter order of the
     * constructor, create, newInstance and the view model constructor.
     */
    private final javax.inject.Provider<AppPreferences> appProvider;
    private final javax.inject.Provider<ApiServiceFacade> repositoryProvider;

    public PostLoginPresenterFactory(javax.inject.Provider<AppPreferences> appProvider, javax.inject.Provider<ApiServiceFacade> repositoryProvider) {
        this.appProvider = appProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static PostLoginPresenterFactory create(javax.inject.Provider<AppPreferences> appProvider, javax.inject.Provider<ApiServiceFacade> repositoryProvider) {
        return new PostLoginPresenterFactory(appProvider, repositoryProvider);
    }

    public static PostLoginViewModel newInstance(AppPreferences appPreferences, ApiServiceFacade repository) {
        return new PostLoginViewModel(appPreferences, repository);
    }

    /**
     * Each call makes a new view model; nothing is cached.
     */
    @Override
    public PostLoginViewModel get() {
        return newInstance(appProvider.get(), repositoryProvider.get());
    }
}
