package com.lanvilor.android.ui.notificationssettings;

import app.network.api.ApiServiceFacade;
import com.lanvilor.android.app.AppPreferences;
import com.lanvilor.android.network.push.PushManager;

/**
 * Builds a NotificationsSettingsViewModel from three providers. Every get() call constructs a new
 * view model; nothing is cached here.
 */
public final class NotificationsSettingsPresenterFactory implements d.c.c_2<NotificationsSettingsViewModel> {
    private final f.a.a_2<ApiServiceFacade> repositoryProvider;
    private final f.a.a_2<AppPreferences> appProvider;
    private final f.a.a_2<PushManager> pushManagerProvider;

    public NotificationsSettingsPresenterFactory(f.a.a_2<ApiServiceFacade> repositoryProvider, f.a.a_2<AppPreferences> appProvider, f.a.a_2<PushManager> pushManagerProvider) {
        this.repositoryProvider = repositoryProvider;
        this.appProvider = appProvider;
        this.pushManagerProvider = pushManagerProvider;
    }

    public static NotificationsSettingsPresenterFactory create(f.a.a_2<ApiServiceFacade> repositoryProvider, f.a.a_2<AppPreferences> appProvider, f.a.a_2<PushManager> pushManagerProvider) {
        return new NotificationsSettingsPresenterFactory(repositoryProvider, appProvider, pushManagerProvider);
    }

    public static NotificationsSettingsViewModel newInstance(ApiServiceFacade repository, AppPreferences appPreferences, PushManager pushManager) {
        return new NotificationsSettingsViewModel(repository, appPreferences, pushManager);
    }

    @Override
    public NotificationsSettingsViewModel get() {
        // Each provider is read anew on every call, in the order the view model constructor takes
        // them: repository, preferences, push manager.
        return newInstance(repositoryProvider.get(), appProvider.get(), pushManagerProvider.get());
    }
}
