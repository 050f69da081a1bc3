package com.lanvilor.android.ui.splash;

import com.lanvilor.android.app.AppPreferences;
import d.c.c_2;

/**
 * Supplies SplashViewModel, which depends only on preferences.
 */
public final class SplashPresenterFactory implements c_2<SplashViewModel> {
    private final f.a.a_2<AppPreferences> appProvider;

    public SplashPresenterFactory(f.a.a_2<AppPreferences> appProvider) {
        this.appProvider = appProvider;
    }

    public static SplashPresenterFactory create(f.a.a_2<AppPreferences> appProvider) {
        return new SplashPresenterFactory(appProvider);
    }

    public static SplashViewModel newInstance(AppPreferences appPreferences) {
        return new SplashViewModel(appPreferences);
    }

    @Override
    public SplashViewModel get() {
        // Reads the provider each call, returning a new view model every time.
        return newInstance(appProvider.get());
    }
}
