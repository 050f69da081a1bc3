/*
 * Supplies a UserProfileViewModel to dagger from four dependencies: preferences, the API facade,
 * and two filter managers, one for companies and one for the watchlist. Providers are stored at
 * construction and queried only inside get(). get() fetches all four in that order and passes them
 * through newInstance to the constructor, so each call yields a new view model.
 */
package com.lanvilor.android.ui.userprofile;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies;
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist;

public final class UserProfilePresenterFactory implements dagger.internal.Factory<UserProfileViewModel> {
    private final javax.inject.Provider<AppPreferences> appProvider;
    private final javax.inject.Provider<ApiServiceFacade> repositoryProvider;
    /**
     * The two filter managers have distinct types, so the compiler rejects swapping their
     * providers. The companies manager always goes third and the watchlist manager fourth.
     */
    private final javax.inject.Provider<FilterManagerCompanies> companiesFilterProvider;
    private final javax.inject.Provider<FilterManagerWatchlist> watchlistFilterProvider;

    public UserProfilePresenterFactory(javax.inject.Provider<AppPreferences> appProvider, javax.inject.Provider<ApiServiceFacade> repositoryProvider, javax.inject.Provider<FilterManagerCompanies> companiesFilterProvider, javax.inject.Provider<FilterManagerWatchlist> watchlistFilterProvider) {
        this.appProvider = appProvider;
        this.repositoryProvider = repositoryProvider;
        this.companiesFilterProvider = companiesFilterProvider;
        this.watchlistFilterProvider = watchlistFilterProvider;
    }

    public static UserProfilePresenterFactory create(javax.inject.Provider<AppPreferences> appProvider, javax.inject.Provider<ApiServiceFacade> repositoryProvider, javax.inject.Provider<FilterManagerCompanies> companiesFilterProvider, javax.inject.Provider<FilterManagerWatchlist> watchlistFilterProvider) {
        return new UserProfilePresenterFactory(appProvider, repositoryProvider, companiesFilterProvider, watchlistFilterProvider);
    }

    /**
     * Callers holding the four dependencies can build the view model directly. The order here must
     * track the view model constructor.
     */
    public static UserProfileViewModel newInstance(AppPreferences appPreferences, ApiServiceFacade repository, FilterManagerCompanies companiesFilterManager, FilterManagerWatchlist watchlistFilterManager) {
        return new UserProfileViewModel(appPreferences, repository, companiesFilterManager, watchlistFilterManager);
    }

    @Override
    public UserProfileViewModel get() {
        return newInstance(appProvider.get(), repositoryProvider.get(), companiesFilterProvider.get(), watchlistFilterProvider.get());
    }
}
