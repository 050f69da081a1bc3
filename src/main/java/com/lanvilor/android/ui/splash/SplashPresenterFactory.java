/*
 * Supplies a SplashViewModel to dagger. Its sole dependency is the preferences object fetched from
 * the provider on each get() call.
 */
package com.lanvilor.android.ui.splash;

import com.lanvilor.android.app.AppPreferences;
import dagger.internal.Factory;

public final class SplashPresenterFactory implements Factory<SplashViewModel> {
    private final javax.inject.Provider<AppPreferences> appProvider;

    public SplashPresenterFactory(javax.inject.Provider<AppPreferences> appProvider) {
        this.appProvider = appProvider;
    }

    public static SplashPresenterFactory create(javax.inject.Provider<AppPreferences> appProvider) {
        return new SplashPresenterFactory(appProvider);
    }

    public static SplashViewModel newInstance(AppPreferences appPreferences) {
        return new SplashViewModel(appPreferences);
    }

    /**
     * Each call constructs a new SplashViewModel through newInstance; the factory keeps no
     * instance.
     */
    @Override
    public SplashViewModel get() {
        return newInstance(appProvider.get());
    }
}
