package com.lanvilor.android.ui.requestsent;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import d.c.c_2;

/**
 * Produces a RequestSentPresenter, not a view model. Argument order is preferences first, then
 * repository.
 */
public final class RequestSentPresenterFactory implements c_2<RequestSentPresenter> {
    private final f.a.a_2<AppPreferences> appProvider;
    private final f.a.a_2<ApiServiceFacade> repositoryProvider;

    public RequestSentPresenterFactory(f.a.a_2<AppPreferences> appProvider, f.a.a_2<ApiServiceFacade> repositoryProvider) {
        this.appProvider = appProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static RequestSentPresenterFactory create(f.a.a_2<AppPreferences> appProvider, f.a.a_2<ApiServiceFacade> repositoryProvider) {
        return new RequestSentPresenterFactory(appProvider, repositoryProvider);
    }

    public static RequestSentPresenter newInstance(AppPreferences appPreferences, ApiServiceFacade repository) {
        return new RequestSentPresenter(appPreferences, repository);
    }

    @Override
    public RequestSentPresenter get() {
        // Both providers are read on every call, so each caller gets its own presenter.
        return newInstance(appProvider.get(), repositoryProvider.get());
    }
}
