/*
 * Builds a NotificationsSettingsViewModel for dagger. Each get() call pulls one value from each of
 * the three providers and hands them to the view model constructor through newInstance, in this
 * order: API facade, preferences, push manager.
 */
package com.lanvilor.android.ui.notificationssettings;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import com.lanvilor.android.network.push.PushManager;

public final class NotificationsSettingsPresenterFactory implements dagger.internal.Factory<NotificationsSettingsViewModel> {
    /**
     * The providers are stored here and read only inside get(). Whether get() yields a fresh or a
     * shared object depends on how each provider was bound.
     */
    private final javax.inject.Provider<ApiServiceFacade> repositoryProvider;
    private final javax.inject.Provider<AppPreferences> appProvider;
    private final javax.inject.Provider<PushManager> pushManagerProvider;

    public NotificationsSettingsPresenterFactory(javax.inject.Provider<ApiServiceFacade> repositoryProvider, javax.inject.Provider<AppPreferences> appProvider, javax.inject.Provider<PushManager> pushManagerProvider) {
        this.repositoryProvider = repositoryProvider;
        this.appProvider = appProvider;
        this.pushManagerProvider = pushManagerProvider;
    }

    public static NotificationsSettingsPresenterFactory create(javax.inject.Provider<ApiServiceFacade> repositoryProvider, javax.inject.Provider<AppPreferences> appProvider, javax.inject.Provider<PushManager> pushManagerProvider) {
        return new NotificationsSettingsPresenterFactory(repositoryProvider, appProvider, pushManagerProvider);
    }

    /**
     * Lets callers that already hold the three dependencies build the view model directly. The
     * argument order must match the constructor's.
     */
    public static NotificationsSettingsViewModel newInstance(ApiServiceFacade repository, AppPreferences appPreferences, PushManager pushManager) {
        return new NotificationsSettingsViewModel(repository, appPreferences, pushManager);
    }

    @Override
    public NotificationsSettingsViewModel get() {
        return newInstance(repositoryProvider.get(), appProvider.get(), pushManagerProvider.get());
    }
}
